package com.belrero.gansugst.model;

import java.io.Serializable;

/**
 * The data of a Trap/storeConfirm reply: the result code ("0" loaded), its message, the amount
 * loaded and the card's new balance, both in fen.
 */
public class InitBean implements Serializable {
    private String code;
    private String msg;
    private String amount;
    private String balance;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        return "InitBean{code='" + code + "', msg='" + msg + "', amount='" + amount + "', balance='" + balance + "'}";
    }
}
