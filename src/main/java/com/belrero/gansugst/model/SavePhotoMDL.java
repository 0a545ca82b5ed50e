/*
 * A Serializable bean of seven URL strings whose getters never return null. Each getter returns
 * its field, or "" when it is unset. Setters store any value without checking its format, so an
 * empty result means only that nothing, or null, was stored.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class SavePhotoMDL implements Serializable {
    private String shenfenzzurl;
    private String shenfenzfurl;
    private String xingshizzurl;
    private String xingshizfurl;
    private String yingyezzurl;
    private String chetouurl;
    private String jieshaoxurl;

    /**
     * For example, a fresh instance returns "" here. After setShenfenzzurl("x") it returns "x",
     * and after setShenfenzzurl(null) it returns "" again.
     */
    public String getShenfenzzurl() {
        return shenfenzzurl==null?"":shenfenzzurl;
    }

    public void setShenfenzzurl(String shenfenzzurl) {
        this.shenfenzzurl = shenfenzzurl;
    }

    public String getShenfenzfurl() {
        return shenfenzfurl==null?"":shenfenzfurl;
    }

    public void setShenfenzfurl(String shenfenzfurl) {
        this.shenfenzfurl = shenfenzfurl;
    }

    public String getXingshizzurl() {
        return xingshizzurl==null?"":xingshizzurl;
    }

    public void setXingshizzurl(String xingshizzurl) {
        this.xingshizzurl = xingshizzurl;
    }

    public String getXingshizfurl() {
        return xingshizfurl==null?"":xingshizfurl;
    }

    public void setXingshizfurl(String xingshizfurl) {
        this.xingshizfurl = xingshizfurl;
    }

    public String getYingyezzurl() {
        return yingyezzurl==null?"":yingyezzurl;
    }

    public void setYingyezzurl(String yingyezzurl) {
        this.yingyezzurl = yingyezzurl;
    }

    public String getChetouurl() {
        return chetouurl==null?"":chetouurl;
    }

    public void setChetouurl(String chetouurl) {
        this.chetouurl = chetouurl;
    }

    public String getJieshaoxurl() {
        return jieshaoxurl==null?"":jieshaoxurl;
    }

    public void setJieshaoxurl(String jieshaoxurl) {
        this.jieshaoxurl = jieshaoxurl;
    }
}
