/*
 * Holds one card account's expiry, card type, card status, plate colour, phone, plate number and
 * card id as strings, plus an isChecked flag that starts false. The plain getters turn null into
 * "". getStatus and getColor translate numeric codes into Chinese display labels.
 */
package com.belrero.gansugst.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ETCUserInfoMDL implements Serializable {
    private String expire;
    private String cardType;// 卡类型
    private String cardStatus;// 卡状态
    private String plateColor;
    private String tel;
    private String plateNo;
    private String cardId;
    private boolean isChecked = false;

    /**
     * Returns "" instead of null, so callers can concatenate or compare without a null check; the
     * field itself still holds null.
     */
    public String getExpire() {
        return expire == null ? "" : expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getCardType() {
        return cardType == null ? "" : cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardStatus() {
        return cardStatus == null ? "" : cardStatus;
    }

    /**
     * Maps cardStatus "1" to "6" to these labels, in order: normal, suspended with card, suspended
     * without card, cancelled with card, cancelled without card, card reported lost. Null, empty
     * or any other code gives "未知" (unknown). For example, "3" returns "无卡挂起".
     */
    public String getStatus() {
        // The empty check must come first, because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(cardStatus))
            return "未知";
        String status = "未知";
        switch (cardStatus) {
            case "1":
                status = "正常";
                break;
            case "2":
                status = "有卡挂起";
                break;
            case "3":
                status = "无卡挂起";
                break;
            case "4":
                status = "有卡注销";
                break;
            case "5":
                status = "无卡注销";
                break;
            case "6":
                status = "卡挂失";
                break;
        }
        return status;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getPlateColor() {
        return plateColor == null ? "" : plateColor;
    }

    /**
     * Maps plateColor "0" to "6" to blue, yellow, black, white, gradient green, yellow-green
     * two-tone and blue-white gradient. Null or empty gives "未知", but any other non-empty code,
     * such as "7", matches no case and returns an empty string.
     */
    public String getColor() {
        if (TextUtils.isEmpty(plateColor))
            return "未知";
        String color = "";
        switch (plateColor) {
            case "0":
                color = "蓝色";
                break;
            case "1":
                color = "黄色";
                break;
            case "2":
                color = "黑色";
                break;
            case "3":
                color = "白色";
                break;
            case "4":
                color = "渐变绿色";
                break;
            case "5":
                color = "黄绿双拼色";
                break;
            case "6":
                color = "蓝白渐变色";
                break;
        }
        return color;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public String getTel() {
        return tel == null ? "" : tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPlateNo() {
        return plateNo == null ? "" : plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getCardId() {
        return cardId == null ? "" : cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
