/*
 * Holds a session id and instruction text. Both getters return "" when the value is missing.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class AuthgmBean implements Serializable {

    private String sessionid;
    private String instructions;


    /**
     * Callers always receive a non-null string, even before the setter has been called.
     */
    public String getSessionid() {
        return sessionid == null ? "" : sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getInstructions() {
        return instructions == null ? "" : instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }
}
