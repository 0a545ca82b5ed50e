package com.belrero.lib.http.callback;

import okhttp3.Call;

/**
 * Receives a request's reply body as text. Both methods run on the main thread; id is the value
 * given to the builder's id(String).
 */
public abstract class StringCallback {

    /** Network failure or a non-2xx reply. call is null when the request could not be made. */
    public abstract void onError(Call call, Exception e, String id);

    public abstract void onResponse(String response, String id);
}
