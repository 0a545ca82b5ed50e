/*
 * Wraps one instructions string; getInstructions returns "" rather than null when it is unset.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class InitStoreBean implements Serializable {
    private String instructions;

    public String getInstructions() {
        return instructions == null ? "" : instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }
}
