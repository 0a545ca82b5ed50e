package com.belrero.lib.util.string;

import java.math.BigDecimal;

/**
 * Lenient number conversions: empty or bad input gives 0.
 */
public class StringUtils {

    public static double Convert2Double(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** For model values that are already numbers. */
    public static double Convert2Double(double value) {
        return value;
    }

    /** Parses an integer; a decimal such as "12.0" gives its integer part. */
    public static int Convert2Int(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** A double as plain decimal text ("1.6", never "1.6E10"). */
    public static String Double2String(double value) {
        return BigDecimal.valueOf(value).toPlainString();
    }
}
