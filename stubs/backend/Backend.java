// Stand-in for the app's server (not served): a small local replacement on 127.0.0.1, JDK HTTP server + Gson.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves https://api.backend.example/ and http://static.company.example/ (both names resolve to
 * 127.0.0.1 in runs and tests) on ports 443 and 80. Requests are dispatched by exact path to the
 * handlers the modules register; every answer is the JSON envelope
 * {"status":1|0,"code":int,"msg":"...","data":...}. Files handed out by the server are served from
 * {@link Store#files}.
 */
public final class Backend {

    /** Code the app reads as "logged out / token invalid". */
    public static final int CODE_NOT_LOGGED_IN = 1201002;

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Every endpoint module: adding an area is one line here. */
    private static void registerModules() {
        AccountApi.register();
        HomeApi.register();
        ProfileApi.register();
        GiftApi.register();
        SpaceApi.register();
        FriendApi.register();
        WalletApi.register();
        PayApi.register();
        FaceApi.register();
        NearbyApi.register();
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Map<String, Boolean> NEEDS_LOGIN = new HashMap<>();
    private static volatile Store store = new Store();
    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService pool;

    private Backend() {
    }

    /** Registers an endpoint that anyone may call. Paths are as in HttpPlugin, without the host. */
    public static void route(String path, Handler handler) {
        add(path, handler, false);
    }

    /** Registers an endpoint that needs a valid token; {@link Call#me} is then the caller. */
    public static void authed(String path, Handler handler) {
        add(path, handler, true);
    }

    private static void add(String path, Handler handler, boolean login) {
        if (ROUTES.put(path, handler) != null) {
            throw new IllegalStateException("backend: path registered twice: " + path);
        }
        NEEDS_LOGIN.put(path, login);
    }

    // ------------------------------------------------------------------ life cycle

    /** Starts both servers once; later calls do nothing. Throws when a port or the key store fails. */
    public static synchronized void start() {
        if (https != null) {
            return;
        }
        if (ROUTES.isEmpty()) {
            registerModules();
        }
        String dir = System.getProperty("backend.tls.dir", "target/tls");
        HttpsServer s = null;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(dir + "/server.p12")) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", Backend::exchange);
            s.setExecutor(pool);
            HttpServer p = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            p.createContext("/", Backend::exchange);
            p.setExecutor(pool);
            s.start();
            p.start();
            https = s;
            http = p;
        } catch (Exception e) {
            System.err.println("backend: cannot start on 127.0.0.1:443/80 (key store " + dir
                    + "/server.p12): " + e);
            if (s != null) {
                s.stop(0);
            }
            if (pool != null) {
                pool.shutdownNow();
            }
            throw new IllegalStateException("backend: cannot start", e);
        }
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            pool.shutdownNow();
            https = null;
            http = null;
        }
    }

    /** Forgets every account, code, file and setting (the server keeps running). */
    public static void reset() {
        store = new Store();
    }

    public static Store store() {
        return store;
    }

    /** Start command: runs until killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend: listening on 127.0.0.1:443 and :80");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ helpers for runs and tests

    /** Creates an account that can log in with mobile + password. */
    public static User createUser(String mobile, String password, String nickname) {
        synchronized (store) {
            return store.createUser(mobile, password, nickname);
        }
    }

    /** The code in the last SMS sent to this mobile, or null: how a run "reads the SMS". */
    public static String lastSmsCode(String mobile) {
        synchronized (store) {
            Store.Sms sms = store.lastSms(mobile);
            return sms == null ? null : sms.code;
        }
    }

    /** Every SMS sent so far, oldest first. */
    public static List<Store.Sms> outbox() {
        return store.outbox;
    }

    /** Publishes a newer app version; api/versionUpdate then offers it with a served package. */
    public static String publishRelease(String version, String info, boolean force, byte[] apk) {
        synchronized (store) {
            return store.publishRelease(version, info, force, apk);
        }
    }

    // ------------------------------------------------------------------ replies

    public static Reply ok(Object data) {
        return new Reply(1, 0, "操作成功", data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(1, 0, msg, data);
    }

    public static Reply fail(String msg) {
        return new Reply(0, 0, msg, null);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(0, code, msg, null);
    }

    /** Status 0 with the logged-out code; data {} because some callers read data before status. */
    public static Reply needLogin() {
        return fail(CODE_NOT_LOGGED_IN, "登录已失效，请重新登录").data(new JsonObject());
    }

    /** A JSON object from alternating keys and values, e.g. map("deviceid", id). */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The envelope; extra top-level keys (reg_token, time) go through {@link #put}. */
    public static final class Reply {
        public int status;
        public int code;
        public String msg;
        public Object data;
        public final Map<String, Object> extra = new LinkedHashMap<>();

        public Reply(int status, int code, String msg, Object data) {
            this.status = status;
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public Reply put(String key, Object value) {
            extra.put(key, value);
            return this;
        }

        public Reply data(Object data) {
            this.data = data;
            return this;
        }

        public String toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("code", code);
            o.addProperty("msg", msg == null ? "" : msg);
            o.add("data", GSON.toJsonTree(data));
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                o.add(e.getKey(), GSON.toJsonTree(e.getValue()));
            }
            return GSON.toJson(o);
        }
    }

    /** One request: its parameters (query + form body), the store and, when logged in, the caller. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;
        public final Store store;
        public final User me;

        Call(String path, Map<String, String> params, Store store) {
            this.path = path;
            this.params = params;
            this.store = store;
            this.me = store.userByToken(params.get("token"));
        }

        /** The parameter, or "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double d(String name, double def) {
            try {
                return Double.parseDouble(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String key = path.startsWith("/") ? path.substring(1) : path;
            Store st = store;
            byte[] file;
            synchronized (st) {
                file = st.files.get(key);
            }
            if (file == null && key.matches("static/android/page[234](_2160)?\\.png")) {
                file = placeholder();
            }
            if (file != null) {
                send(ex, 200, contentType(key), file);
                return;
            }
            Handler h = ROUTES.get(key);
            if (h == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        fail(404, "接口不存在").toJson().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String body;
            int status = 200;
            synchronized (st) {
                Call call = new Call(key, params, st);
                Reply reply;
                if (NEEDS_LOGIN.get(key) && call.me == null) {
                    reply = needLogin();
                } else {
                    try {
                        reply = h.handle(call);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reply = fail(500, "服务器错误");
                        status = 500;
                    }
                }
                body = reply.toJson();
            }
            send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static byte[] placeholderPng;

    /**
     * The splash pages' image: stubs/backend/static/placeholder.png (property backend.static.dir),
     * else the same on the class path; null (404) when neither exists.
     */
    private static synchronized byte[] placeholder() throws IOException {
        if (placeholderPng == null) {
            Path p = Paths.get(System.getProperty("backend.static.dir", "stubs/backend/static"), "placeholder.png");
            if (Files.exists(p)) {
                placeholderPng = Files.readAllBytes(p);
            } else {
                try (InputStream in = Backend.class.getResourceAsStream("static/placeholder.png")) {
                    if (in != null) {
                        placeholderPng = readAll(in);
                    }
                }
            }
        }
        return placeholderPng;
    }

    // ------------------------------------------------------------------ between modules

    /** Whether some module serves this path. */
    public static boolean serves(String path) {
        return ROUTES.containsKey(path);
    }

    /**
     * Runs another module's endpoint for the same caller within the current request (the store
     * lock is already held): how one area reads another's state. Null when no module serves it.
     */
    public static Reply invoke(String path, Call from, Map<String, String> params) throws Exception {
        Handler h = ROUTES.get(path);
        if (h == null) {
            return null;
        }
        Map<String, String> p = new HashMap<>(params);
        p.put("token", from.p("token"));
        p.put("deviceid", from.p("deviceid"));
        return h.handle(new Call(path, p, from.store));
    }
}
