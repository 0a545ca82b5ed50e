/*
 * Collects a URL, an id, headers and a text body through chained setters, then wraps them in a
 * RequestCall whose body is the content sent as UTF-8 plain text.
 */
package com.belrero.lib.http.builder;

import com.belrero.lib.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST with a raw text body.
 */
public class PostStringBuilder {
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private String id;
    /**
     * Starts as "" and content(null) resets it to "", so build() always has a non-null string to
     * encode.
     */
    private String content = "";
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder id(String id) {
        this.id = id;
        return this;
    }

    public PostStringBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public RequestCall build() {
        // Each call makes a new RequestCall and RequestBody from the builder's current state.
        return new RequestCall(url, id, headers, RequestBody.create(MEDIA_TYPE, content));
    }
}
