// Stand-in for the AMap 3D map SDK's MapsInitializer (the SDK cannot be had here): it only keeps
// the privacy-consent flags the app reports.
package com.amap.api.maps;

import android.content.Context;

/**
 * Privacy consent for the map SDK.
 */
public class MapsInitializer {
    private static boolean privacyContains;
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    /**
     * @param isContains whether the app's privacy policy names this SDK
     * @param isShow     whether the policy was shown to the user
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
