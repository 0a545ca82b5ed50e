/*
 * Collects a url, an id, text parameters and file parts, then builds the body in build() and hands
 * it to a RequestCall. Without files the body is url-encoded; with one or more files it is
 * multipart/form-data carrying the same parameters.
 */
package com.belrero.lib.http.builder;

import com.belrero.lib.http.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Form POST: url-encoded without files, multipart once a file is added.
 */
public class PostFormBuilder {
    /**
     * Every file part is sent as application/octet-stream, whatever its content.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private String url;
    private String id;
    /**
     * LinkedHashMap keeps parameters in the order they were first added; adding a key again
     * replaces its value but keeps its place.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<FileInput> files = new ArrayList<FileInput>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder id(String id) {
        this.id = id;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** Adds a file part: form field name, file name sent to the server, and the file. */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        // One file is enough to switch the whole request to multipart.
        if (files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // FormBody.Builder.add does not accept a null value, so null becomes "".
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            body = builder.build();
        } else {
            // The FORM type makes the body multipart/form-data.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            for (FileInput input : files) {
                // The part wraps the File, and OkHttp reads its bytes when the request is sent, so
                // the file must still exist at that point.
                builder.addFormDataPart(input.name, input.filename, RequestBody.create(FILE_TYPE, input.file));
            }
            body = builder.build();
        }
        // url and id go to RequestCall as set; build() only makes the body and sends nothing.
        return new RequestCall(url, id, null, body);
    }

    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
