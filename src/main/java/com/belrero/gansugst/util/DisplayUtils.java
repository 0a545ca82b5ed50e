package com.belrero.gansugst.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
