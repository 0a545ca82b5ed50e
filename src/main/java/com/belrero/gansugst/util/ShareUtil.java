/*
 * Opens the SMS composer with prefilled text and checks whether the string from
 * AndroidSystem.getLaunncherPackage names the QQ package.
 */
package com.belrero.gansugst.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareUtil {

    public static Intent sendSMS(Context context,String text){
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", text);
        // The activity is started here and the intent is also returned. If no app handles smsto,
        // startActivity throws.
        context.startActivity(intent);
        return intent;
    }

    public static boolean hasQQ(Context context){

        String packagename = AndroidSystem.getLaunncherPackage(context);
        // This is a substring match, so any returned string containing the package name counts.
        if(packagename.contains("com.tencent.mobileqq")){
            return true;
        }else{
            return false;
        }
    }

    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

}
