package com.belrero.lib.http;

import com.belrero.lib.http.builder.PostFormBuilder;
import com.belrero.lib.http.builder.PostStringBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Entry point of the HTTP helpers: each call returns a new request builder; all requests share
 * one OkHttpClient.
 */
public class OkHttpUtils {
    /** System property that, when set (like http://127.0.0.1:8080), receives every request. */
    public static final String SERVER_PROPERTY = "gansugst.server";

    private static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Applies the server redirect: when the system property is set, the url's scheme, host and
     * port are replaced by the property's, keeping path and query.
     */
    public static String redirect(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0 || url == null) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server.trim());
        HttpUrl source = HttpUrl.parse(url);
        if (target == null || source == null) {
            return url;
        }
        return source.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }
}
