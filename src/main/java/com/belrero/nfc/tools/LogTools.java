package com.belrero.nfc.tools;

import android.util.Log;

/**
 * Log lines of the card transport, all under one tag.
 */
public class LogTools {
    private static final String TAG = "BelreroNfc";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
