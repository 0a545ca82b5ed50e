/*
 * Holds a card record with its account, owner, balance and binding details, all as strings. A
 * local selection flag and a readable label for the status code are added. Every string getter
 * returns "" for a missing value, while toString prints the raw fields.
 */
package com.belrero.gansugst.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CardBean implements Serializable {

    private String cardid;
    private String code;
    private String cardno;
    private String platenum;
    private String accounttempid;
    /**
     * The status code is stored in cardState but read and written through getCardstatus and
     * setCardstatus; the names differ from the field.
     */
    private String cardState;
    private String balance;
    private String recover_amount;
    private String assgin_amount;
    private String serial;
    private String name;
    private String contact;
    private String telephone;
    private String errorcode;
    private String message;
    private String timestamp;
    private String carno;
    private String bindtype;
    private String cardtype;
    private String bindtime;
    private String isfrequent;
    /**
     * Only setSelect changes the flag; it starts false for each new or parsed card. It is not
     * transient, so it travels with serialization.
     */
    private boolean isSelect = false;

    /**
     * As with every string getter here, a null field becomes "", so callers can display values
     * without null checks.
     */
    public String getIsfrequent() {
        return isfrequent == null ? "" : isfrequent;
    }

    public void setIsfrequent(String isfrequent) {
        this.isfrequent = isfrequent;
    }

    public String getBindtime() {
        return bindtime == null ? "" : bindtime;
    }

    public void setBindtime(String bindtime) {
        this.bindtime = bindtime;
    }

    public String getCardid() {
        return cardid == null ? "" : cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardno() {
        return cardno == null ? "" : cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    /**
     * Returns the raw status code; getStatus turns the same code into a label.
     */
    public String getCardstatus() {
        return cardState == null ? "" : cardState;
    }

    /**
     * Maps codes "1" to "6" to labels for normal, suspended with card, suspended without card,
     * cancelled with card, cancelled without card, and card reported lost. For example, "3" gives
     * the suspended-without-card label.
     */
    public String getStatus() {
        // The empty check comes first because a switch on a null string throws
        // NullPointerException.
        if (TextUtils.isEmpty(cardState))
            return "";
        // An unknown code such as "7" matches no case and leaves status as "".
        String status = "";
        switch (cardState) {
            case "1":
                status = "正常";
                break;
            case "2":
                status = "有卡挂起";
                break;
            case "3":
                status = "无卡挂起";
                break;
            case "4":
                status = "有卡注销";
                break;
            case "5":
                status = "无卡注销";
                break;
            case "6":
                status = "卡挂失";
                break;
        }

        return status;
    }

    public void setCardstatus(String cardstatus) {
        this.cardState = cardstatus;
    }

    public String getBalance() {
        return balance == null ? "" : balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRecover_amount() {
        return recover_amount == null ? "" : recover_amount;
    }

    public void setRecover_amount(String recover_amount) {
        this.recover_amount = recover_amount;
    }

    public String getAssgin_amount() {
        return assgin_amount == null ? "" : assgin_amount;
    }

    public void setAssgin_amount(String assgin_amount) {
        this.assgin_amount = assgin_amount;
    }

    public String getSerial() {
        return serial == null ? "" : serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact == null ? "" : contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTelephone() {
        return telephone == null ? "" : telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getErrorcode() {
        return errorcode == null ? "" : errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCarno() {
        return carno == null ? "" : carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getPlatenum() {
        return platenum == null ? "" : platenum;
    }

    public void setPlatenum(String platenum) {
        this.platenum = platenum;
    }

    public String getAccounttempid() {
        return accounttempid == null ? "" : accounttempid;
    }

    public void setAccounttempid(String accounttempid) {
        this.accounttempid = accounttempid;
    }

    public String getBindtype() {
        return bindtype == null ? "" : bindtype;
    }

    public void setBindtype(String bindtype) {
        this.bindtype = bindtype;
    }

    public String getCardtype() {
        return cardtype == null ? "" : cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    /**
     * Plain boolean accessors, so there is no null case.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Unlike the getters, concatenation prints unset fields as "null", so the string shows which
     * fields were never set.
     */
    @Override
    public String toString() {
        return "CardBean{" +
                "cardid='" + cardid + '\'' +
                ", code='" + code + '\'' +
                ", cardno='" + cardno + '\'' +
                ", platenum='" + platenum + '\'' +
                ", accounttempid='" + accounttempid + '\'' +
                ", cardState='" + cardState + '\'' +
                ", balance='" + balance + '\'' +
                ", recover_amount='" + recover_amount + '\'' +
                ", assgin_amount='" + assgin_amount + '\'' +
                ", serial='" + serial + '\'' +
                ", name='" + name + '\'' +
                ", contact='" + contact + '\'' +
                ", telephone='" + telephone + '\'' +
                ", errorcode='" + errorcode + '\'' +
                ", message='" + message + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", carno='" + carno + '\'' +
                ", bindtype='" + bindtype + '\'' +
                ", cardtype='" + cardtype + '\'' +
                ", bindtime='" + bindtime + '\'' +
                ", isfrequent='" + isfrequent + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
