// Stand-in for AMap's core utility API (the SDK cannot be had here): it keeps the app's choice
// about collecting device information.
package com.amap.apis.utils.core.api;

/**
 * Settings shared by the AMap SDKs.
 */
public class AMapUtilCoreApi {
    private static boolean collectInfoEnable = true;

    public static void setCollectInfoEnable(boolean enable) {
        collectInfoEnable = enable;
    }
}
