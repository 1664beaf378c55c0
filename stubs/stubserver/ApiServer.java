// Stand-in for the app's API server, written for this project: not the real server. It serves
// every call ApiClient and OSSUtil make, on this machine's loopback address, keeping its state in
// memory (Store). Content (categories, articles, experts, ranges, check-up templates, pages) comes
// from the seed files in stubserver/seed; everything else comes from what the app sent.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers {"code":0,"msg":"ok","data":...} or {"code":&lt;non-zero&gt;,"msg":"&lt;reason&gt;"}.
 * GET takes query parameters, POST a form body; the user is the one whose token is parameter "t".
 * The OSS SDK's path-style upload (PUT /files/&lt;key&gt;, bucket "files") is stored and served back
 * with GET, and info/&lt;id&gt; serves the seed pages and articles as HTML.
 */
public class ApiServer {
    /** Bucket name OSSUtil uses by default; objects are served at /files/&lt;key&gt;. */
    public static final String BUCKET = "files";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> objectTypes = new ConcurrentHashMap<>();

    private ApiServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.store = new Store(this);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        ApiServer api = new ApiServer(http, executor);
        http.createContext("/", api::handle);
        http.setExecutor(executor);
        http.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last verification code made for this mobile (the SMS the user would read), or null. */
    public String lastCode(String mobile) {
        return store.lastCode(mobile);
    }

    public static void main(String[] args) throws Exception {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[stubserver] listening on " + api.baseUrl());
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            // The OSS SDK puts "//<key>" for an IP endpoint, which reads as an authority: keep it in.
            String path = (ex.getRequestURI().getAuthority() != null ? "/" + ex.getRequestURI().getAuthority() : "")
                    + ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.startsWith(BUCKET + "/") || "PUT".equals(method)) {
                handleObject(ex, method, path, body);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(method)) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            log(method + " /" + path + " " + shorten(params));
            if (path.startsWith("info/")) {
                String html = store.pageHtml(path.substring("info/".length()));
                send(ex, html != null ? 200 : 404, "text/html; charset=utf-8",
                        (html != null ? html : "<html><body><h1>页面不存在</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer;
            try {
                Object data = store.call(path, params);
                answer = new JSONObject(true);
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("data", data);
            } catch (Store.ApiError e) {
                answer = new JSONObject(true);
                answer.put("code", e.code);
                answer.put("msg", e.getMessage());
                log("  -> error " + e.code + ": " + e.getMessage());
            }
            int status = answer.getIntValue("code") == Store.NOT_FOUND ? 404 : 200;
            send(ex, status, "application/json; charset=utf-8",
                    JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject answer = new JSONObject(true);
            answer.put("code", 500);
            answer.put("msg", "服务器错误");
            send(ex, 500, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * PUT stores an object sent by the OSS SDK. With a loopback IP endpoint SDK 2.9.5 sends
     * PUT //&lt;key&gt; (its path style leaves the bucket name out) and needs the client's
     * ipWithHeader for the Host header; a host name endpoint counts as a custom domain and sends
     * PUT /&lt;key&gt;; a proper path style would send PUT /files/&lt;key&gt;. Each way the object is
     * kept under its key and served at /files/&lt;key&gt;.
     */
    private void handleObject(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        String key = path.startsWith(BUCKET + "/") ? path.substring(BUCKET.length() + 1) : path;
        if ("PUT".equals(method)) {
            String securityToken = ex.getRequestHeaders().getFirst("x-oss-security-token");
            log("PUT /" + path + " (" + body.length + " bytes)");
            // Only the security token is checked. The request signature in the Authorization
            // header is never verified, unlike Aliyun OSS, so an upload signed with any key is
            // stored.
            if (!store.isOssToken(securityToken)) {
                log("  -> refused: unknown security token");
                send(ex, 403, "application/xml", ossError("InvalidAccessKeyId", "Unknown security token").getBytes(StandardCharsets.UTF_8));
                return;
            }
            objects.put(key, body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            objectTypes.put(key, type != null ? type : "application/octet-stream");
            ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
            send(ex, 200, null, new byte[0]);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            log(method + " /" + path);
            byte[] data = objects.get(key);
            if (data == null) {
                send(ex, 404, "application/xml", ossError("NoSuchKey", "The specified key does not exist.").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, objectTypes.get(key), "HEAD".equals(method) ? null : data);
            }
        } else {
            send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String ossError(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + Long.toHexString(System.nanoTime()) + "</RequestId></Error>";
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, StandardCharsets.UTF_8);
            String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "";
            params.put(key, value);
        }
    }

    private static String shorten(Map<String, String> params) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                    .append(v.length() > 80 ? v.substring(0, 80) + "..." : v);
        }
        return s.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                s.append(String.format("%02X", b));
            }
            return s.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Absolute URL on this server for a path relative to the base ("info/87"). */
    String url(String relative) {
        return baseUrl() + relative;
    }
}
