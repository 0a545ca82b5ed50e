package com.belrero.gansugst.util;

import java.util.regex.Pattern;

public class DataUtil {
    private static final Pattern NUMBER = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)");

    /** True for a decimal number such as "12", "12.", "12.5", ".5" or "-3". */
    public static boolean isNumeric(String s) {
        return s != null && NUMBER.matcher(s).matches();
    }
}
