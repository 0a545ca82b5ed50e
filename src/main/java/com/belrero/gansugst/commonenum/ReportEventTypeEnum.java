/*
 * Six report categories with codes "1015001" to "1015006"; getReportEventTypeEnum returns the
 * matching constant, or null for anything else, including null.
 */
package com.belrero.gansugst.commonenum;

public enum ReportEventTypeEnum {
    拥堵("1015001"), 事故("1015002"), 施工("1015003"), 遗撒("1015004"), 积水("1015005"), 管制("1015006");

    // 成员变量
    private final String typeCode;

    // 构造方法
    private ReportEventTypeEnum(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCode() {
        return this.typeCode;
    }

    public static ReportEventTypeEnum getReportEventTypeEnum(String typeCode) {
        for (ReportEventTypeEnum val : ReportEventTypeEnum.values()) {
            if (val.getCode().equals(typeCode)) {
                return val;
            }
        }
        return null;
    }
}
