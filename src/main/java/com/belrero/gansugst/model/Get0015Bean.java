/*
 * Holds a response in four public String fields and renders all of them in toString.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class Get0015Bean implements Serializable {

    public String code;
    public String msg;
    public String instructions;
    public String instructionsMac;

    /**
     * A null field prints as the text null inside the quotes; for example, an unset code gives
     * code='null'.
     */
    @Override
    public String toString() {
        return "Get0015Bean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", instructions='" + instructions + '\'' +
                ", instructionsMac='" + instructionsMac + '\'' +
                '}';
    }
}
