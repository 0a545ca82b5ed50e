package com.belrero.gansugst.quancun;

/**
 * The card-issue file 0015 of the card in the box (layout in com.belrero.nfc.tools.EtcUtils).
 */
public class TopUpCardInfo {
    private String cardArea;
    private String cardNumber;
    private String cardType;
    private String cardVersion;
    private String color;
    private String plateNum;

    public TopUpCardInfo(String cardArea, String cardNumber, String cardType, String cardVersion, String color, String plateNum) {
        this.cardArea = cardArea;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
        this.cardVersion = cardVersion;
        this.color = color;
        this.plateNum = plateNum;
    }

    /** The issuer's network number, e.g. 6201. */
    public String getCardArea() {
        return cardArea;
    }

    /** Network number and internal number, 20 digits; digits 5-6 give the card type. */
    public String getCardNumber() {
        return cardNumber;
    }

    /** 22 stored value, 23 debit account. */
    public String getCardType() {
        return cardType;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    /** The plate colour's name. */
    public String getColor() {
        return color;
    }

    public String getPlateNum() {
        return plateNum;
    }
}
