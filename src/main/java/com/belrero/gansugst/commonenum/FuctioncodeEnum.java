/*
 * Holds the string code for each constant, with codes running from "1002" to "1014", and
 * getFuctioncodeEnum resolves a code back to its constant by linear search.
 */
package com.belrero.gansugst.commonenum;

public enum FuctioncodeEnum {
    一键救援("1002"), 高速路况("1003"), 出行导航("1004"), 高速直播("1005"), 路况报料("1006"), 高速资讯("1007"), 个人中心("1008"), 路径路费("1009"), 高速旅游("1010"), 天气信息("1011"), 多客服(
            "1012"), ETC服务("1013"), 服务区("1014");

    // 成员变量
    private final String typeCode;

    // 构造方法
    private FuctioncodeEnum(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCode() {
        return this.typeCode;
    }

    public static FuctioncodeEnum getFuctioncodeEnum(String typeCode) {
        // Matching uses String.equals, so "01002" or " 1002" find no constant and return null.
        for (FuctioncodeEnum val : FuctioncodeEnum.values()) {
            if (val.getCode().equals(typeCode)) {
                return val;
            }
        }
        return null;
    }
}
