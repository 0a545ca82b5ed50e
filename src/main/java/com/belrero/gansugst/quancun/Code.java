package com.belrero.gansugst.quancun;

/**
 * Reply types and status of the Bluetooth top-up box. A reply starts with its type byte and a
 * status byte; status 0 means the box carried out the command.
 */
public interface Code {
    int RESP_INFO = 0xB2;
    int RESP_CARD = 0xB3;
    int RESP_SERIAL = 0xB4;
    int RESP_LOAD_START = 0xB5;
    int RESP_LOAD_END = 0xB6;
    int STATUS_OK = 0x00;
    /** No card in the box. */
    int STATUS_NO_CARD = 0x01;
    /** A command the box does not know or cannot read. */
    int STATUS_BAD_COMMAND = 0x02;
}
