/*
 * Two-entry code table with a reverse lookup: getNewsTypeEnum("1011002") returns 旅游景点, and any
 * code other than the two listed returns null.
 */
package com.belrero.gansugst.commonenum;

public enum NewsTypeEnum {
    美食特产("1011001"), 旅游景点("1011002");

    // 成员变量
    private final String typeCode;

    // 构造方法
    private NewsTypeEnum(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCode() {
        return this.typeCode;
    }

    public static NewsTypeEnum getNewsTypeEnum(String typeCode) {
        for (NewsTypeEnum val : NewsTypeEnum.values()) {
            if (val.getCode().equals(typeCode)) {
                return val;
            }
        }
        return null;
    }
}
