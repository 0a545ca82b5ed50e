package com.jzxiang.pickerview.data;

/**
 * Stand-in for jzxiang's pickerview (com.jzxiang.pickerview): not served here. Which fields a
 * TimePickerDialog lets the user pick.
 */
public enum Type {
    YEAR_MONTH_DAY,
    YEAR_MONTH
}
