/*
 * Associates each constant with a one-digit string code from "1" to "4"; getSendCodeMsgEnum maps a
 * code back, so "2" yields 忘记密码 and "5" yields null.
 */
package com.belrero.gansugst.commonenum;

public enum SendCodeMsgEnum {
    注册("1"), 忘记密码("2"), 注销("3"), 更换手机("4");

    // 成员变量
    private final String typeCode;

    // 构造方法
    private SendCodeMsgEnum(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCode() {
        return this.typeCode;
    }

    public static SendCodeMsgEnum getSendCodeMsgEnum(String typeCode) {
        for (SendCodeMsgEnum val : SendCodeMsgEnum.values()) {
            if (val.getCode().equals(typeCode)) {
                return val;
            }
        }
        return null;
    }
}
