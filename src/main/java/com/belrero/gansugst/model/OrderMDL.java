/*
 * Serializable record of four order strings whose getters never return null. Each getter reads its
 * field and substitutes an empty string when the field is unset, while each setter stores any
 * value, null included.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class OrderMDL implements Serializable{
    private String orderno;
    private String cardno;
    private String carno;
    private String ordertime;

    /**
     * For example, setOrderno(null) followed by getOrderno() yields "", so callers can compare or
     * concatenate without a null check.
     */
    public String getOrderno() {
        return orderno==null?"":orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getCardno() {
        return cardno==null?"":cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCarno() {
        return carno==null?"":carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getOrdertime() {
        return ordertime==null?"":ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }
}
