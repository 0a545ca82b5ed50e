package com.belrero.gansugst.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * What the phone has installed.
 */
public class AndroidSystem {

    /**
     * The package names of the apps the launcher shows, separated by commas.
     */
    public static String getLaunncherPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        StringBuilder sb = new StringBuilder();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(info.activityInfo.packageName);
        }
        return sb.toString();
    }
}
