package com.belrero.lib.util.check;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression.
 */
public class CheckUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Province, issuing letter, then 5 characters (ordinary) or 6 (new energy). */
    private static final Pattern CAR_NO = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-HJ-NP-Z]"
                    + "(?:[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]"
                    + "|[DF][A-HJ-NP-Z0-9][0-9]{4}"
                    + "|[0-9]{5}[DF])$");
    /** Chinese personal name, 2 to 15 characters, with · allowed inside (minority names). */
    private static final Pattern PERSON = Pattern.compile("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,13}[\\u4e00-\\u9fa5]$");
    /** Organisation name, 2 to 50 characters. */
    private static final Pattern ORGANISATION = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9（）()·\\-]{2,50}$");

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isCarNo(String carNo) {
        return carNo != null && CAR_NO.matcher(carNo.trim().toUpperCase()).matches();
    }

    public static boolean isSingpeo(String name) {
        return name != null && PERSON.matcher(name.trim()).matches();
    }

    public static boolean isMangerpeo(String name) {
        return name != null && ORGANISATION.matcher(name.trim()).matches();
    }
}
