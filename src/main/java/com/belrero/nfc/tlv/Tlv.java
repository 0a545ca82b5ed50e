package com.belrero.nfc.tlv;

/**
 * One item of a load script: a one-byte tag and a value, both as hex. In the server's
 * instructions the value is one APDU; in the replies it is the card's answer.
 */
public class Tlv {
    private final String tag;
    private final String value;

    public Tlv(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return tag + ":" + value;
    }
}
