/*
 * Wraps one saved user input string; the getter returns "" when it was never set or was set to
 * null.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class HistoryInputMDL implements Serializable {
    private String userinput;

    public String getUserinput() {
        return userinput == null ? "" : userinput;
    }

    public void setUserinput(String userinput) {
        this.userinput = userinput;
    }
}
