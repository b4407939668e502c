/*
 * Stand-in for the app's backend server (not available here): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers every call of MainApi on an in-memory Store loaded from
 * data.json (next to this class on the classpath). Answers use the app's envelope
 * {"resid":..,"msg":..,"data":..}; the user is found from the auth-token request header.
 * Start it in a test with BackendServer.start(0) and point the app at baseUrl(), or run main.
 */
package com.weldavio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private BackendServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    /** Loads data.json and listens on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        Store store;
        try (InputStream data = BackendServer.class.getResourceAsStream("data.json")) {
            if (data == null) {
                throw new IOException("com/weldavio/stub/data.json is not on the classpath");
            }
            store = new Store(data);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        final BackendServer server = new BackendServer(http, pool, store);
        http.createContext("/", exchange -> server.handle(exchange));
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        InetAddress host = http.getAddress().getAddress();
        String name = host.getHostAddress();
        if (host instanceof Inet6Address) {
            name = "[" + name + "]";
        }
        return "http://" + name + ":" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The state behind the server, for tests that look at it. */
    public Store store() {
        return store;
    }

    /** The last SMS code sent to mobile for page (sign_up, mobile_signIn, forget_pwd, wechat_binding). */
    public String lastCode(String mobile, String page) {
        return store.lastCode(mobile, page);
    }

    /** Logs an existing user in, as the login calls do, and returns the auth_token. */
    public String issueToken(String mobile) {
        return store.issueToken(mobile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
        System.out.println("Run the app with -Dapp.server=" + server.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private static final class NotFound extends RuntimeException {
        final int status;

        NotFound(int status) {
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                expect(method, "GET");
                Store.StoredFile f = store.file(decode(path.substring("/files/".length())));
                if (f == null) {
                    throw new NotFound(404);
                }
                sendBytes(ex, f.bytes, f.contentType, null);
                return;
            }
            if (path.equals("/api/app/download")) {
                expect(method, "GET");
                byte[] apk = store.apk(query.get("platform"));
                if (apk == null) {
                    throw new NotFound(404);
                }
                sendBytes(ex, apk, "application/vnd.android.package-archive", store.apkName());
                return;
            }
            if (!path.startsWith("/api/")) {
                throw new NotFound(404);
            }
            String token = ex.getRequestHeaders().getFirst("auth-token");
            Store.Reply reply = route(method, path.substring("/api/".length()), query, token, ex);
            sendEnvelope(ex, 200, Store.SUCCESS, reply.msg, reply.data);
        } catch (Store.ApiError e) {
            sendEnvelope(ex, 200, e.resid, e.getMessage(), e.data);
        } catch (NotFound e) {
            sendEnvelope(ex, e.status, e.status, e.status == 405 ? "请求方式不支持" : "接口不存在", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendEnvelope(ex, 500, Store.SERVER_ERROR, "服务器内部错误", null);
        } finally {
            ex.close();
        }
    }

    private Store.Reply route(String method, String path, Map<String, String> q, String token, HttpExchange ex)
            throws IOException {
        String[] seg = path.split("/");
        switch (path) {
            case "login":
                expect(method, "POST");
                return store.login(json(ex));
            case "login/no_pwd":
                expect(method, "POST");
                return store.loginNoPwd(json(ex));
            case "login/note":
                expect(method, "POST");
                return store.loginNote(json(ex));
            case "login/verify":
                expect(method, "POST");
                json(ex);
                return store.loginVerify();
            case "login/wx":
                expect(method, "POST");
                return store.loginWx(json(ex));
            case "login/wx_phone":
                expect(method, "POST");
                return store.loginWxPhone(json(ex));
            case "login/wx_pwd":
                expect(method, "POST");
                return store.loginWxPwd(json(ex));
            case "code":
                expect(method, "POST");
                return store.sendCode(json(ex));
            case "sign":
                expect(method, "POST");
                return store.sign(json(ex));
            case "pwd/forget":
                expect(method, "PUT");
                return store.forgetPwd(json(ex));
            case "pwd/first":
                expect(method, "PUT");
                return store.firstPwd(token, json(ex));
            case "pwd":
                expect(method, "PUT");
                return store.updatePwd(token, json(ex));
            case "logout":
                expect(method, "POST");
                json(ex);
                return store.logout(token);
            case "account/close":
                expect(method, "POST");
                return store.closeAccount(token);
            case "jpush":
                expect(method, "POST");
                return store.jpush(token, json(ex));
            case "user":
                expect(method, "GET");
                return store.userInfo(token);
            case "driver/auth":
                if (method.equals("GET")) {
                    return store.authInfo(token);
                }
                expect(method, "POST");
                return store.submitAuth(token, json(ex));
            case "car_types":
                expect(method, "GET");
                return store.carTypes();
            case "truck_demand":
                expect(method, "GET");
                return store.demands(token, number(q, "pages"), number(q, "limit"));
            case "truck_demand/receive":
                expect(method, "POST");
                return store.receive(token, json(ex));
            case "truck_carry":
                expect(method, "GET");
                return store.carries(token, number(q, "pages"), number(q, "limit"),
                        q.containsKey("state") ? number(q, "state") : -1, q.get("keys"));
            case "truck_carry/amount":
                expect(method, "PUT");
                return store.putAmount(token, json(ex));
            case "truck_carry/pay_offline":
                expect(method, "PUT");
                return store.payOffline(token, json(ex));
            case "notifications":
                expect(method, "GET");
                return store.notifications(token, number(q, "pages"), number(q, "limit"));
            case "notifications/total":
                expect(method, "GET");
                return store.unread(token);
            case "notifications/delete":
                expect(method, "POST");
                return store.deleteNotifications(token, json(ex));
            case "notifications/top":
                expect(method, "PUT");
                return store.topNotifications(token, json(ex));
            case "road":
                expect(method, "GET");
                return store.road(q.get("date"));
            case "wallet":
                expect(method, "GET");
                return store.wallet(token);
            case "wallet/log":
                expect(method, "GET");
                return store.walletLog(token, number(q, "pages"), number(q, "limit"));
            case "app/version":
                expect(method, "GET");
                return store.appVersion(q.get("platform"));
            default:
                break;
        }
        if (seg.length == 2 && seg[0].equals("truck_demand") && seg[1].matches("\\d+")) {
            expect(method, "GET");
            return store.demand(token, Integer.parseInt(seg[1]));
        }
        if (seg.length == 2 && seg[0].equals("truck_carry") && seg[1].matches("\\d+")) {
            expect(method, "GET");
            return store.carry(token, Integer.parseInt(seg[1]));
        }
        if (seg.length == 3 && seg[0].equals("user") && seg[2].equals("avatar") && seg[1].matches("-?\\d+")) {
            expect(method, "POST");
            List<Multipart.Part> parts = multipart(ex);
            return store.avatar(token, Integer.parseInt(seg[1]), parts);
        }
        if (seg.length == 2 && seg[0].equals("upload")) {
            expect(method, "POST");
            List<Multipart.Part> parts = multipart(ex);
            return store.upload(token, decode(seg[1]), parts);
        }
        throw new NotFound(404);
    }

    private static void expect(String method, String wanted) {
        if (!method.equals(wanted)) {
            throw new NotFound(405);
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject json(HttpExchange ex) throws IOException {
        String text = new String(body(ex), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw new Store.ApiError("请求数据格式不正确");
    }

    private static List<Multipart.Part> multipart(HttpExchange ex) throws IOException {
        return Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body(ex));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.put(k, v);
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static int number(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Store.ApiError("参数格式不正确：" + key);
        }
    }

    private static void sendEnvelope(HttpExchange ex, int status, int resid, String msg, JsonElement data)
            throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("resid", resid);
        o.addProperty("msg", msg);
        o.add("data", data);
        byte[] bytes = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendBytes(HttpExchange ex, byte[] bytes, String type, String attachment) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (attachment != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + attachment + "\"");
        }
        // a fixed length makes the JDK server send Content-Length
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
