/*
 * Holds one POST request's parts and, in execute(), turns them into an OkHttp request, queues it
 * on the shared client and hands the outcome to a StringCallback. Build errors, network failures,
 * non-2xx replies and body-read errors all go to onError, and only a 2xx reply with a readable
 * body reaches onResponse. Every callback call is posted to the main looper. A null callback still
 * sends the request but drops its result.
 */
package com.belrero.lib.http.request;

import android.os.Handler;
import android.os.Looper;

import com.belrero.lib.http.OkHttpUtils;
import com.belrero.lib.http.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A built POST request. execute() sends it asynchronously and delivers the result on the main
 * thread.
 */
public class RequestCall {
    private final String url;
    private final String id;
    private final Map<String, String> headers;
    private final RequestBody body;

    public RequestCall(String url, String id, Map<String, String> headers, RequestBody body) {
        this.url = url;
        this.id = id;
        this.headers = headers;
        this.body = body;
    }

    public void execute(final StringCallback callback) {
        Request request;
        try {
            // The URL goes through OkHttpUtils.redirect first, and an invalid result makes url()
            // throw, which the catch below reports.
            Request.Builder builder = new Request.Builder().url(OkHttpUtils.redirect(url)).post(body);
            // Headers may be null when the constructor is called directly; addHeader keeps
            // repeated names instead of replacing them.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            request = builder.build();
        } catch (final Exception e) {
            // No Call exists yet, so onError receives null for it.
            deliverError(callback, null, e);
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    // The body is read in full here on OkHttp's thread, before the main-thread
                    // hop, because finally closes the response before the posted Runnable runs. It
                    // is read before the success check so the error carries it: a 404 with body
                    // "not found" gives "HTTP 404 not found".
                    final String text = responseBody == null ? "" : responseBody.string();
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("HTTP " + response.code() + " " + text));
                        return;
                    }
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(text, id);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, call, e);
                } finally {
                    // Closes the response on every path, including after an error has been
                    // delivered.
                    response.close();
                }
            }
        });
    }

    private void deliverError(final StringCallback callback, final Call call, final Exception e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(call, e, id);
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // A new main-looper Handler per call lets this post from any thread.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
