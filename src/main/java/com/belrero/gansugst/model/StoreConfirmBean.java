/*
 * Holds a code and a message as public fields.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class StoreConfirmBean implements Serializable {
    public  String code;
    public String msg;


    /**
     * Quotes both fields in single quotes. A null field prints as the text null, for example
     * code='null'.
     */
    @Override
    public String toString() {
        return "StoreConfirmBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
