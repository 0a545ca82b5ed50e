package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.BaseWS;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File uploads on BaseWS.UploadFileFromOSSUrl: a multipart POST whose file parts are kept, each
 * under a new name, and answered {status: 1, msg, data: [{FileUrl: "{host}/files/NAME"}]} in part
 * order; GET /files/NAME serves a kept file back. Collection "uploads" lists them {name, field,
 * filename, size}.
 */
class UploadApi {
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private final StubServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private int seq;

    UploadApi(StubServer server) {
        this.server = server;
        server.route(URI.create(BaseWS.UploadFileFromOSSUrl).getPath(), this::upload);
        server.route("/files/", this::serve);
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        JSONObject reply = new JSONObject(true);
        JSONArray data = new JSONArray();
        JSONObject params = new JSONObject(true);
        if (at < 0 || !"POST".equals(ex.getRequestMethod())) {
            reply.put("status", 0);
            reply.put("msg", "请以 multipart/form-data 上传文件");
        } else {
            byte[] body = read(ex.getRequestBody());
            byte[] boundary = ("--" + type.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int from = indexOf(body, boundary, 0);
            while (from >= 0) {
                int start = from + boundary.length + 2;
                int next = indexOf(body, boundary, start);
                if (next < 0 || start >= body.length) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                Matcher m = DISPOSITION.matcher(head);
                boolean named = m.find();
                if (named && m.group(2) != null) {
                    String name = store(m.group(1), m.group(2), content);
                    JSONObject file = new JSONObject(true);
                    file.put("FileUrl", "{host}/files/" + name);
                    data.add(file);
                    params.put(m.group(1), m.group(2) + " (" + content.length + " bytes)");
                } else if (named) {
                    params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
                }
                from = next;
            }
            reply.put("status", data.isEmpty() ? 0 : 1);
            reply.put("msg", data.isEmpty() ? "没有收到文件" : "上传成功");
        }
        reply.put("data", data);
        server.log("file/UploadFileFromOSS", params, "status " + reply.get("status") + " " + data.size() + " file(s)");
        StubServer.send(ex, 200, "application/json;charset=utf-8", server.text(reply).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized String store(String field, String filename, byte[] content) {
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1) : filename;
        ext = ext.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
        String name = "u" + EtcApi.now("yyyyMMddHHmmss") + String.format("%03d", ++seq) + (ext.isEmpty() ? "" : "." + ext);
        files.put(name, content);
        JSONObject entry = new JSONObject(true);
        entry.put("name", name);
        entry.put("field", field);
        entry.put("filename", filename);
        entry.put("size", content.length);
        server.list("uploads").add(entry);
        return name;
    }

    private void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] content = files.get(name);
        if (content == null) {
            StubServer.send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        StubServer.send(ex, 200, type, content);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
