// Stand-in: a small working replacement for the app's backend (HxService) and its analytics service, for local runs and tests.
package com.jalvanor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-process HTTP server answering the app's HxService paths (/xlkpapi/..., /user/...), the UA
 * analytics paths (/logdata/data/ready, /base-user-gateway/session/...), and the media it hands
 * out (/img/..., /media/..., /files/...). State lives in memory and starts from seed.json.
 *
 * The login token is read from the `token` header (or `Authorization: Bearer <t>`).
 * Every API reply is the app's envelope {status, timestamp, msg, data, pageInfo}; a refused call is
 * HTTP 200 with status 400/401 and data null, so the app shows msg.
 */
public final class HxServer {
    /** A refused call: answered as HTTP 200 with this envelope status and msg, data null. */
    static final class Refuse extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Refuse(int status, String msg) { super(msg, null, false, false); this.status = status; }
    }

    interface Handler { Object handle(Req r); }

    /** One request: query (all values strings, repeated keys kept), body, caller's user id. */
    static final class Req {
        final String method, path;
        final Map<String, List<String>> q;
        final byte[] body;
        final Headers headers;
        Long uid;
        JsonObject pageInfo;

        Req(String method, String path, Map<String, List<String>> q, byte[] body, Headers headers) {
            this.method = method; this.path = path; this.q = q; this.body = body; this.headers = headers;
        }

        String s(String k) { List<String> v = q.get(k); return v == null || v.isEmpty() ? null : v.get(0); }

        List<String> all(String k) { List<String> v = q.get(k); return v == null ? Collections.<String>emptyList() : v; }

        String need(String k) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) throw new Refuse(400, "缺少参数 " + k);
            return v.trim();
        }

        long l(String k) {
            try { return Long.parseLong(need(k)); } catch (NumberFormatException e) { throw new Refuse(400, "参数格式错误: " + k); }
        }

        int i(String k, int def) {
            String v = s(k);
            if (v == null || v.trim().isEmpty()) return def;
            try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new Refuse(400, "参数格式错误: " + k); }
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) { }
            throw new Refuse(400, "请求体格式错误");
        }

        long auth() {
            if (uid == null) throw new Refuse(401, "请先登录");
            return uid;
        }

        String header(String k) { return headers.getFirst(k); }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Object lock = new Object();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    private final List<String> analytics = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;
    private ExecutorService pool;
    private String base;
    private Api api;

    private HxServer() {}

    /** Starts on 127.0.0.1 with a free port, with fresh state loaded from seed.json. */
    public static HxServer start() {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        HxServer s = new HxServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1", e);
        }
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.api = new Api(new Store(s.base), s);
        s.api.register(s.routes);
        s.pool = Executors.newFixedThreadPool(8);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        System.out.println("[server] started at " + s.base);
        return s;
    }

    public String baseUrl() { return base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        System.out.println("[server] stopped");
    }

    /** The last SMS code sent to that phone, or null. */
    public String smsCode(String phone) { synchronized (lock) { return api.lastSms.get(phone); } }

    /** Where the slide puzzle's gap is, as the percentage the app sends back (e.g. 45.67); NaN if unknown. */
    public double slideOffset(String slideToken) {
        synchronized (lock) { Double d = api.slideAnswers.get(slideToken); return d == null ? Double.NaN : d; }
    }

    /** Raw JSON bodies posted to /logdata/data/ready, in order. */
    public List<String> analyticsPosts() { synchronized (analytics) { return new ArrayList<>(analytics); } }

    /** Raw JSON bodies posted to session/create and session/refresh, in order. */
    public List<String> sessionPosts() { synchronized (sessions) { return new ArrayList<>(sessions); } }

    /** API paths (e.g. /xlkpapi/article/queryPageTag) answered as a server failure, HTTP 500, while listed. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String raw = ex.getRequestURI().getRawQuery();
        int code = 200;
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/img/") || path.startsWith("/media/") || path.startsWith("/files/")) {
                code = serveMedia(ex, path, parseQuery(raw));
            } else if (path.equals("/logdata/data/ready")) {
                analytics.add(new String(body, StandardCharsets.UTF_8));
                send(ex, 200, "application/json; charset=utf-8", "{\"code\":\"200\",\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/base-user-gateway/session/create") || path.equals("/base-user-gateway/session/refresh")) {
                sessions.add(new String(body, StandardCharsets.UTF_8));
                String sid = UUID.randomUUID().toString().replace("-", "");
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(Json.o("result", Json.o("success", true, "code", "200", "msg", "ok"),
                        "data", Json.o("sessionInfo", Json.o("sessionId", sid)))).getBytes(StandardCharsets.UTF_8));
            } else {
                code = serveApi(ex, new Req(method, path, parseQuery(raw), body, ex.getRequestHeaders()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            sendJson(ex, 500, envelope(500, "服务器内部错误: " + e, null, null));
        } finally {
            System.out.println("[server] " + method + " " + path + (raw == null ? "" : "?" + raw) + " -> " + code);
            ex.close();
        }
    }

    private int serveApi(HttpExchange ex, Req r) throws IOException {
        if (failing.contains(r.path)) {
            sendJson(ex, 500, envelope(500, "服务器内部错误", null, null));
            return 500;
        }
        Handler h = routes.get(r.method + " " + r.path);
        if (h == null) {
            boolean other = routes.containsKey(("GET".equals(r.method) ? "POST " : "GET ") + r.path);
            int code = other ? 405 : 404;
            sendJson(ex, code, envelope(code, other ? "method not allowed" : "not found: " + r.path, null, null));
            return code;
        }
        JsonObject env;
        synchronized (lock) {
            r.uid = api.userFor(token(r));
            try {
                JsonElement data = Json.v(h.handle(r));
                env = envelope(200, "ok", data, r.pageInfo);
            } catch (Refuse e) {
                env = envelope(e.status, e.getMessage(), null, null);
            }
        }
        sendJson(ex, 200, env);
        return 200;
    }

    static String token(Req r) {
        String t = r.header("token");
        if (t != null && !t.trim().isEmpty()) return t.trim();
        String a = r.header("Authorization");
        if (a != null && a.regionMatches(true, 0, "Bearer ", 0, 7)) return a.substring(7).trim();
        return null;
    }

    private static JsonObject envelope(int status, String msg, JsonElement data, JsonObject pageInfo) {
        if (pageInfo == null) {
            int n = data != null && data.isJsonArray() ? data.getAsJsonArray().size() : 0;
            pageInfo = Json.o("pageNum", 1, "pageSize", 10, "totalCount", n);
        }
        return Json.o("status", status, "timestamp", System.currentTimeMillis(), "msg", msg, "data", data, "pageInfo", pageInfo);
    }

    private int serveMedia(HttpExchange ex, String path, Map<String, List<String>> q) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", Images.png(name, dim(q, "w", 320), dim(q, "h", 200)));
            return 200;
        }
        if (path.startsWith("/media/")) {
            send(ex, 200, "video/mp4", Images.TINY_MP4);
            return 200;
        }
        byte[] b = files.get(name);
        if (b == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return 404; }
        send(ex, 200, fileTypes.get(name), b);
        return 200;
    }

    private static int dim(Map<String, List<String>> q, String k, int def) {
        try { return Math.max(1, Math.min(2000, Integer.parseInt(q.get(k).get(0)))); } catch (RuntimeException e) { return def; }
    }

    /** Keeps an uploaded file in memory and returns the URL that serves it. */
    String keepFile(byte[] data, String fileName, String contentType) {
        String ext = "jpg";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0 && dot < fileName.length() - 1) ext = fileName.substring(dot + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
        else if (contentType != null && contentType.contains("png")) ext = "png";
        String type = contentType != null && contentType.toLowerCase().startsWith("image/") ? contentType : sniff(data, ext);
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "." + ext;
        files.put(name, data);
        fileTypes.put(name, type);
        return base + "/files/" + name;
    }

    /** The app sends its parts as "multipart/form-data" (article/dialog/CommentInputDialog.kt), so look at the bytes. */
    private static String sniff(byte[] b, String ext) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[0] == 'R' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        return "png".equals(ext) ? "image/png" : "image/jpeg";
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = dec(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : dec(pair.substring(eq + 1));
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
    }

    // ---- multipart/form-data

    /** The part named `name` of a multipart/form-data body: {fileName, contentType, data}, or null. */
    static Object[] multipartPart(Req r, String name) {
        String ct = r.header("Content-Type");
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (!bm.find()) return null;
        // ISO-8859-1 maps bytes 1:1 to chars, so the parts can be cut as strings and turned back into the same bytes.
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = new String(part.substring(0, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (!name.equals(attr(head, "name"))) continue;
            String data = part.substring(headEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher tm = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(head);
            return new Object[]{attr(head, "filename"), tm.find() ? tm.group(1).trim() : null, data.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
