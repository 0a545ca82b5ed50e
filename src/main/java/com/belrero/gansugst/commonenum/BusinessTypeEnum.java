/*
 * Maps each constant to a fixed string code and back; the lookup scans every constant in
 * declaration order and returns null when no code matches.
 */
package com.belrero.gansugst.commonenum;

public enum BusinessTypeEnum {
    路况("TRAFFIC"), 在路上("ONROAD"), 资讯("NEWS"), 视频直播("LIVE"), 音频广播("FM"), 投稿("UC"), APP("INVITE");

    // 成员变量
    private final String typeCode;

    // 构造方法
    private BusinessTypeEnum(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCode() {
        return this.typeCode;
    }

    public static BusinessTypeEnum getBusinessTypeEnum(String typeCode) {
        // Comparison is case-sensitive, so "traffic" finds nothing and yields null.
        for (BusinessTypeEnum val : BusinessTypeEnum.values()) {
            if (val.getCode().equals(typeCode)) {
                return val;
            }
        }
        return null;
    }
}
