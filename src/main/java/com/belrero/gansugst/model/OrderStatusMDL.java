/*
 * Serializable record of seven payment-status strings. Every getter returns its field, or "" when
 * the field is null. Setters store any value unchecked, so only the read side guards against null.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class OrderStatusMDL implements Serializable {
    private String orderno;
    private String price;
    private String paytime;
    private String status;
    private String cardid;
    private String numberplate;
    private String paytype;

    public String getOrderno() {
        return orderno==null?"":orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    /**
     * The price is kept as text. An unset price reads back as "", and passing that to
     * Double.parseDouble throws NumberFormatException, so numeric callers must check for empty
     * first.
     */
    public String getPrice() {
        return price==null?"":price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPaytime() {
        return paytime==null?"":paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    /**
     * status is an unrestricted string; this class defines no allowed values, so any comparison
     * against known codes lives in the caller.
     */
    public String getStatus() {
        return status==null?"":status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCardid() {
        return cardid==null?"":cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getNumberplate() {
        return numberplate==null?"":numberplate;
    }

    public void setNumberplate(String numberplate) {
        this.numberplate = numberplate;
    }

    public String getPaytype() {
        return paytype==null?"":paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
}
