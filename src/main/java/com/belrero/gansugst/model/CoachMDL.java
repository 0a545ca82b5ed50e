/*
 * Holds one coach entry with station names, miles, type and price as strings. The price is
 * returned formatted to two decimals.
 */
package com.belrero.gansugst.model;

import java.text.DecimalFormat;

public class CoachMDL {

    private String instationname;
    private String miles;
    private String outstationname;
    private String price;
    private String type;
    /**
     * Each instance holds its own formatter; DecimalFormat is not thread-safe, so it is not
     * shared.
     */
    private DecimalFormat format = new DecimalFormat("0.00");

    public String getInstationname() {
        return instationname;
    }

    public void setInstationname(String instationname) {
        this.instationname = instationname;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getOutstationname() {
        return outstationname;
    }

    public void setOutstationname(String outstationname) {
        this.outstationname = outstationname;
    }

    /**
     * A null price gives ""; otherwise the string is parsed and printed with two decimals, so
     * "12.5" becomes "12.50" and "3" becomes "3.00". A non-numeric price throws
     * NumberFormatException.
     */
    public String getPrice() {
        return price == null ? "" : format.format(Double.parseDouble(price));
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
