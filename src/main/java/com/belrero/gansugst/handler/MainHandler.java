package com.belrero.gansugst.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread, for posting work to it from anywhere.
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
