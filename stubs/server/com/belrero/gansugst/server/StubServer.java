package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.belrero.gansugst.webservice.BaseWS;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend on the JDK's HttpServer, bound to a free loopback port. The app
 * API (BaseWS.Base_Url + func) is routed by the URL path to the {@link Api} registered for func;
 * the area classes register theirs in the constructor. State lives in {@link #state}, seeded from
 * stubs/server/data/*.json; "{host}" in served JSON becomes the running base URL.
 */
public class StubServer {
    public static final String DATA_DIR = "stubs/server/data";

    /** The collections by data file name (config, welcome, ad, news, ...); tests may edit them. */
    public final JSONObject state = new JSONObject(true);

    private final File dataDir;
    private final String apiPath;
    private final Map<String, Api> apis = new HashMap<String, Api>();
    private final Map<String, HttpHandler> routes = new LinkedHashMap<String, HttpHandler>();
    private final List<Call> calls = new CopyOnWriteArrayList<Call>();
    private HttpServer http;
    private String base;
    private byte[] svgZip;

    /** One handled call: the function (or path) and its params. */
    public static class Call {
        public final String func;
        public final JSONObject params;

        Call(String func, JSONObject params) {
            this.func = func;
            this.params = params;
        }

        @Override
        public String toString() {
            return func + " " + params.toJSONString();
        }
    }

    public StubServer() {
        dataDir = new File(DATA_DIR);
        apiPath = URI.create(BaseWS.Base_Url).getPath();
        load();
        route(apiPath, this::handleApi);
        route("/img/", this::handleImage);
        route("/files/svg.zip", ex -> send(ex, 200, "application/zip", svgZip));
        route("/", ex -> send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)));
        new SysApi(this);
        new NewsApi(this);
        new TrafficApi(this);
        new ServiceApi(this);
        new WeatherApi(this);
        new TollApi(this);
        new LiveApi(this);
        new ReportApi(this);
        new UserApi(this);
        new EtcApi(this);
        new EtcBookingApi(this);
        new UploadApi(this);
        new EtcFeedbackApi(this);
    }

    /** Binds a free port on 127.0.0.1 and returns the base URL, like http://127.0.0.1:PORT. */
    public String start() throws IOException {
        svgZip = zip(new File(dataDir, "svg"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
            http.createContext(e.getKey(), e.getValue());
        }
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public String base() {
        return base;
    }

    /** Registers the handler of an app API function, e.g. "sys/getConfig". */
    public void api(String func, Api api) {
        apis.put(func, api);
    }

    /** Registers a handler for a path prefix (other hosts: ETC, booking, uploads). */
    public void route(String path, HttpHandler handler) {
        HttpHandler safe = ex -> {
            try {
                handler.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
        routes.put(path, safe);
        if (http != null) {
            http.createContext(path, safe);
        }
    }

    /** The array collection under name, created empty when absent. */
    public JSONArray list(String name) {
        JSONArray list = state.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            state.put(name, list);
        }
        return list;
    }

    /** The object collection under name, null when absent. */
    public JSONObject object(String name) {
        return state.getJSONObject(name);
    }

    /** The calls handled so far, oldest first. */
    public List<Call> calls() {
        return Collections.unmodifiableList(new ArrayList<Call>(calls));
    }

    /** The params of each handled call of func, oldest first. */
    public List<JSONObject> calls(String func) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Call call : calls) {
            if (call.func.equals(func)) {
                out.add(call.params);
            }
        }
        return out;
    }

    /** Records a handled call and prints one line for it. */
    public void log(String func, JSONObject params, String result) {
        calls.add(new Call(func, params));
        System.out.println("[server] " + func + " " + params.toJSONString() + " -> " + result);
    }

    /** Page index (1-based, at least 1) of size (10 when not given) of rows. */
    public static List<JSONObject> page(List<JSONObject> rows, JSONObject params) {
        int index = Math.max(1, params.getIntValue("index"));
        int size = params.getIntValue("size") > 0 ? params.getIntValue("size") : 10;
        int from = Math.min(rows.size(), (index - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** A new object with the given keys of item, in that order. */
    public static JSONObject fields(JSONObject item, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String key : keys) {
            out.put(key, item.get(key));
        }
        return out;
    }

    /** JSON text of a reply, with "{host}" replaced by the base URL. */
    public String text(Object reply) {
        return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).replace("{host}", base);
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String func = ex.getRequestURI().getPath().substring(apiPath.length());
        JSONObject request;
        try {
            request = JSON.parseObject(Wire.decrypt(read(ex.getRequestBody())));
        } catch (Exception e) {
            log(func, new JSONObject(), "400 " + e);
            send(ex, 400, "text/plain;charset=utf-8", "bad request body".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject params = request.getJSONObject("data");
        if (params == null) {
            params = new JSONObject();
        }
        JSONObject reply;
        Api api = apis.get(func);
        if (!func.equals(request.getString("func")) || !Wire.md5(func).equals(request.getString("sign"))) {
            reply = Api.fail("签名错误");
        } else if (api == null) {
            reply = Api.fail("接口不存在");
        } else {
            try {
                reply = api.handle(params);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Api.fail("服务器错误: " + e);
            }
        }
        log(func, params, "status " + reply.get("status") + " " + reply.getString("msg"));
        send(ex, 200, "text/plain;charset=utf-8", Wire.encrypt(text(reply)).getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        File file = new File(dataDir, "img/" + name);
        if (name.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private void load() {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new UncheckedIOException(new IOException("no data dir " + dataDir.getAbsolutePath()));
        }
        for (File file : files) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                String name = file.getName().substring(0, file.getName().length() - ".json".length());
                state.put(name, JSON.parse(text, Feature.OrderedField));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The files under dir as a zip, with paths relative to dir. */
    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, dir, "");
        zip.close();
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
                zip.closeEntry();
                addToZip(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Starts the server for manual tries and prints its base URL. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        System.out.println(server.start());
    }
}
