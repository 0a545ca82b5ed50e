package com.belrero.lib.util.data;

import java.math.BigDecimal;

/**
 * Number rounding.
 */
public class NumberUtil {

    /** Rounds half up to scale decimal places. */
    public static double round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
