/*
 * Holds an account query result as four string fields. Each getter returns "" instead of null.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class AccountQueryBean implements Serializable {

    private String rechargeStatus;
    private String amount;
    private String cardStatus;
    private String rechargeAmountAll;

    /**
     * Returning "" for a missing value lets callers show or compare the field without a null
     * check; the setters store null as given.
     */
    public String getRechargeStatus() {
        return rechargeStatus == null ? "" : rechargeStatus;
    }

    public void setRechargeStatus(String rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardStatus() {
        return cardStatus == null ? "" : cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getRechargeAmountAll() {
        return rechargeAmountAll == null ? "" : rechargeAmountAll;
    }

    public void setRechargeAmountAll(String rechargeAmountAll) {
        this.rechargeAmountAll = rechargeAmountAll;
    }
}
