/*
 * Pairs each event constant with a string code, and getEventTypeEnum turns a code back into its
 * constant.
 */
package com.belrero.gansugst.commonenum;

public enum EventTypeEnum {
    交通事件("1006001"), 施工事件("1006002"), 出行提示("1006003"), 管制事件("1006005"), 收费站("1002001"), 服务区("1003001"), 景点("1011002"), 高德路况("1006004"), 未知("");

    // 成员变量
    private final String typeCode;

    // 构造方法
    private EventTypeEnum(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCode() {
        return this.typeCode;
    }

    public static EventTypeEnum getEventTypeEnum(String typeCode) {
        // A null argument never equals a code, so it falls through to the null return, as does any
        // code not listed.
        for (EventTypeEnum val : EventTypeEnum.values()) {
            if (val.getCode().equals(typeCode)) {
                return val;
            }
        }
        return null;
    }
}
