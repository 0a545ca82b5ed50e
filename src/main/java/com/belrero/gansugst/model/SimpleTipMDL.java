/*
 * Carries three counts, effortnum, totalnum and normalnum, through plain getters and setters with
 * no checks. It is Serializable, so instances can be passed as serialized objects.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class SimpleTipMDL  implements Serializable {
    /**
     * All three values are strings, so the caller must parse them before doing any arithmetic.
     * Each one is null until it is set.
     */
    private String effortnum;
    private String totalnum;
    private String normalnum;

    public String getEffortnum() {
        return effortnum;
    }

    public void setEffortnum(String effortnum) {
        this.effortnum = effortnum;
    }

    public String getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(String totalnum) {
        this.totalnum = totalnum;
    }

    public String getNormalnum() {
        return normalnum;
    }

    public void setNormalnum(String normalnum) {
        this.normalnum = normalnum;
    }
}
