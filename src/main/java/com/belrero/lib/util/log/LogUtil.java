/*
 * Forwards info and error messages to android.util.Log only while the shared static flag
 * isPrintLog is true; a null message is logged as "null".
 */
package com.belrero.lib.util.log;

import android.util.Log;

/**
 * android.util.Log wrapper, silent unless isPrintLog.
 */
public class LogUtil {
    public static boolean isPrintLog = true;

    public static void i(String tag, String msg) {
        if (isPrintLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isPrintLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
