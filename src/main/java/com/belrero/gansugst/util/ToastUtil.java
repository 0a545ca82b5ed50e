package com.belrero.gansugst.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String info) {
        Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the string resource with this id. Search services report their error codes through
     * here too, so a number that is no string resource is shown as an error code.
     */
    public static void show(Context context, int info) {
        String text;
        try {
            text = context.getString(info);
        } catch (Resources.NotFoundException e) {
            text = "查询失败，错误码：" + info;
        }
        show(context, text);
    }
}
