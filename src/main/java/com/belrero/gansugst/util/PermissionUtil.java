/*
 * Reports whether the given runtime permission is currently granted to the context; it only checks
 * and never requests the permission.
 */
package com.belrero.gansugst.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    /**
     * 检查是否已授予权限
     */
    public static boolean checkAndUpdatePermissionStatus(Context context, String permission) {
        boolean hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        return hasPermission;
    }

}
