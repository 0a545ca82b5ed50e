// Stand-in for the AMap search SDK's ServiceSettings (the SDK cannot be had here): it keeps the
// privacy-consent flags; the weather and POI search stand-ins refuse to start without consent, as
// the SDK does.
package com.amap.api.services.core;

import android.content.Context;

/**
 * Privacy consent for the search services.
 */
public class ServiceSettings {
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

    /**
     * Whether the policy naming the SDK was shown and agreed to; searches need it.
     */
    public static boolean isPrivacyAgreed() {
        return privacyContains && privacyShown && privacyAgreed;
    }
}
