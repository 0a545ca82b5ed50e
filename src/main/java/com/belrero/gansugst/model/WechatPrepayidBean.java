/*
 * Holds a prepay reply as eight private String fields with plain getters and setters and no
 * checks. The fastjson annotation lets one field use a Java name while keeping the JSON key the
 * server sends.
 */
package com.belrero.gansugst.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The data of a Pay/fetchWechatpayPrepayid reply: ret is the server's result ("SUCCESS"; null when
 * the prepay order could not be made), the rest are WeChat's app-pay parameters.
 */
public class WechatPrepayidBean implements Serializable {
    /**
     * Compare ret with "SUCCESS" from the literal side, since ret can be null and ret.equals would
     * then throw a NullPointerException.
     */
    private String ret;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * package is a Java keyword and cannot name a field. The fastjson annotation binds the JSON
     * key "package" to packageValue both when parsing and when writing.
     */
    @JSONField(name = "package")
    private String packageValue;
    private String sign;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so a null field prints as the text null; packageValue is
        // left out of the output.
        return "WechatPrepayidBean{ret='" + ret + "', appid='" + appid + "', partnerid='" + partnerid + "', prepayid='"
                + prepayid + "', noncestr='" + noncestr + "', timestamp='" + timestamp + "', sign='" + sign + "'}";
    }
}
