/*
 * Maps each app feature, named in Chinese, to a four-digit code string; getLogFuctionEnum finds a
 * constant by scanning every value in turn and returns null for a null or unknown code.
 */
package com.belrero.gansugst.common;

public enum  LogFunctionEnum {
    一键救援("1002"),
    高速路况("1003"),
    出行导航("1004"),
    高速直播("1005"),
    路况报料("1006"),
    高速资讯("1007"),
    个人中心("1008"),
    路径路费("1009"),
    高速旅游("1010"),
    天气信息("1011"),
    多客服("1012"),
    ETC服务("1013"),
    服务区("1014")
    ;

    private final String typeCode;

    LogFunctionEnum(String code) {
        this.typeCode = code;
    }

    public static LogFunctionEnum getLogFuctionEnum(String code){
        for (LogFunctionEnum e : LogFunctionEnum.values()) {
            if (e.getCode().equals(code)) {
                return e;
            }
        }
        return null;
    }

    public String getCode() {
        return typeCode;
    }
}
