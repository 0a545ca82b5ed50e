package com.belrero.gansugst.quancun;

/**
 * Command codes of the Bluetooth top-up box, as passed to TopUpBluetoothLeService. Codes up to
 * 0xFF are box commands sent as they are; the larger ones run APDUs on the card in the box
 * (see CmdHelper.command).
 */
public interface Cmd {
    /** Box info; the reply's byte 3 is the longest frame it takes, header included. */
    int CMD_A2 = 0xA2;
    /** Box serial number, ASCII from reply byte 4 on. */
    int CMD_A5 = 0xA5;
    /** Start of a load; reply byte 4 is the battery level. */
    int CMD_C2 = 0xC2;
    /** End of a load. */
    int CMD_C3 = 0xC3;
    /** Runs a list of APDUs on the card in the box (see CmdHelper.command). */
    int CMD_A3 = 0xA3;
    /** Card balance: SELECT 1001, GET BALANCE. */
    int CMD_CARD_BALANCE = 0x100001;
    /** Card issue file: SELECT 1001, READ BINARY 0015. */
    int CMD_CARD_NUMBER = 0x100002;
    /** PIN check and online serial: VERIFY "123456", INITIALIZE FOR LOAD of 0. */
    int CMD_CARD_PIN0 = 0x1000020;
    /** The server's load scripts of Trap/auth, Trap/initstore and Trap/getStore. */
    int CMD_SCRIPT_AUTH = 0x100021;
    int CMD_SCRIPT_INIT_STORE = 0x100022;
    int CMD_SCRIPT_STORE = 0x100023;
}
