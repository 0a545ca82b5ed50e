package com.belrero.nfc.bean;

import java.io.Serializable;

/**
 * An ETC card as read over NFC: the card-issue file 0015 (see EtcUtils.parse0015Data) and the
 * purse balance in fen.
 */
public class PCard implements Serializable {
    /** Issuer id, the first 8 bytes of 0015, as hex. */
    private String issueFlag;
    /** The issuer's network number and the card's internal number, 20 digits. */
    private String sn;
    /** Card type byte as decimal text: 22 stored value, 23 debit account. */
    private String cardType;
    private String cardVersion;
    private String cardNumber;
    private String startDate;
    private String endDate;
    private String plate;
    private String userType;
    private String color;
    /** Balance in fen. */
    private String balance;

    public String getIssueFlag() {
        return issueFlag;
    }

    public void setIssueFlag(String issueFlag) {
        this.issueFlag = issueFlag;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        return "PCard{issueFlag=" + issueFlag + ", sn=" + sn + ", cardType=" + cardType + ", cardNumber=" + cardNumber
                + ", plate=" + plate + ", color=" + color + ", endDate=" + endDate + ", balance=" + balance + "}";
    }
}
