/*
 * Point-type codes that are also used to pick map icons; each constant stores one code, and
 * getPoiTypeEnum finds the constant whose code equals the argument.
 */
package com.belrero.gansugst.commonenum;

public enum PoiTypeEnum {
    交通事件("1006001"), 施工事件("1006002"), 出行提示("1006003"), 管制事件("1006005"), 互通立交("1002003"), 收费站("1002001"), 虚拟收费站("1002002"), 服务区("1003001"), 景点(
            "1011002"), 高德路况("1006004"), 气象站("1002007"), 桥梁("1002005"), 隧道("1002006"), 未知("");

    // 成员变量
    private final String typeCode;

    // 构造方法
    private PoiTypeEnum(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCode() {
        return this.typeCode;
    }

    public static PoiTypeEnum getPoiTypeEnum(String typeCode) {
        // Every listed code is distinct, so at most one constant can match; no match or a null
        // argument gives null.
        for (PoiTypeEnum val : PoiTypeEnum.values()) {
            if (val.getCode().equals(typeCode)) {
                return val;
            }
        }
        return null;
    }
}
