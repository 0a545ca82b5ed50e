package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google App Indexing's AppIndex (com.google.android.gms.appindexing): not served
 * here. The API to build a GoogleApiClient with, and the indexing calls.
 */
public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
