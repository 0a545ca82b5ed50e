/*
 * Wraps one instructions string.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class StoreBean implements Serializable {
    private String instructions;

    /**
     * Returns an empty string in place of null, so callers never get null here, even though the
     * field itself may stay null.
     */
    public String getInstructions() {
        return instructions==null?"":instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

}
