package zalvetra.stub.desk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the ticket server that the ticket library's provider layer calls (the paths of
 * com.zoho.desk.provider.respositorylayer.remote.ZDNetworkInterface, relative to
 * ZDeskSdk.instance.baseUrl). An HTTP server on 127.0.0.1 with its state in memory, seeded from
 * desk-seed.json: tickets, threads, comments, agents, profiles, roles, teams, contacts, forms,
 * statuses, mail settings, resolutions and uploaded files. Tickets, Conversations, Org and Uploads
 * say what each path does; every answer is computed from the request and that state.
 *
 * <p>Every request must carry an "Authorization" header whose last word is one of the seed's tokens
 * (it names the agent making the call) and the organization's id in an "orgId" header; anything
 * else is refused with 401 or 400.
 *
 * <p>Start: {@code DeskServer.start()} (a fresh server) or {@code DeskServer.shared()} (one per class
 * loader; tests share it and call {@link #reset()} between them). Point ZDeskSdk.instance.baseUrl at
 * {@link #baseUrl()} and hand the library {@link #token(String)} of a seeded agent.
 * To add a path: a handler class registers it with {@link #route} from the constructor.
 */
public final class DeskServer {
    private static DeskServer shared;

    final DeskStore store = new DeskStore();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool;

    /** Answers one request: a JsonElement (sent as JSON), a File (sent as its bytes) or null (204). */
    interface Handler {
        Object handle(Req r);
    }

    /** A refused request: its HTTP status, error code and message. */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A stored file as a download answer. */
    static final class File {
        final String type;
        final byte[] bytes;

        File(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: its path values, query parameters, JSON body (or raw body) and the calling agent. */
    static final class Req {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw = new byte[0];
        String contentType = "";
        JsonObject agent;

        String query(String key, String orElse) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? orElse : v;
        }

        int intQuery(String key, int orElse) {
            String v = query.get(key);
            if (v == null || v.isEmpty()) return orElse;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail(422, "INVALID_DATA", key + " must be a number");
            }
        }

        /** A body field as text ("" when absent or null). */
        String text(String key) {
            JsonElement v = body.get(key);
            return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }

        /** A body field holding ids: a JSON array, or one id or several comma separated. */
        List<String> ids(String key) {
            List<String> out = new ArrayList<>();
            JsonElement v = body.get(key);
            if (v == null || v.isJsonNull()) return out;
            if (v.isJsonArray()) {
                for (JsonElement e : v.getAsJsonArray()) out.add(e.getAsString());
            } else {
                for (String s : v.getAsString().split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
            }
            return out;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Map<String, String> values) {
            if (!this.method.equals(method) || path.length != parts.length) return false;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) values.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equals(path[i])) return false;
            }
            return true;
        }
    }

    private DeskServer() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the ticket server stand-in", e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "desk-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        new Tickets(this).register();
        new Conversations(this).register();
        new Org(this).register();
        new Uploads(this).register();
        http.start();
    }

    public static DeskServer start() {
        return new DeskServer();
    }

    public static synchronized DeskServer shared() {
        if (shared == null) shared = start();
        return shared;
    }

    /** "http://127.0.0.1:PORT", scheme and host as ZDeskSdk asks for: the value for ZDeskSdk.instance.baseUrl. */
    public String baseUrl() {
        return store.baseUrl.substring(0, store.baseUrl.length() - 1);
    }

    /** The organization's id, which requests send in their "orgId" header. */
    public String orgId() {
        synchronized (store) {
            return store.db.getAsJsonObject("org").get("id").getAsString();
        }
    }

    /** The token the seed gives this agent ("a1" Maya Rao, administrator; "a2" Ravi Menon, agent; "a3" Lena Ortiz, light agent). */
    public String token(String agentId) {
        synchronized (store) {
            for (Map.Entry<String, JsonElement> e : store.db.getAsJsonObject("tokens").entrySet()) {
                if (e.getValue().getAsString().equals(agentId)) return e.getKey();
            }
        }
        throw new IllegalArgumentException("no token for agent " + agentId);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (DeskServer.class) {
            if (shared == this) shared = null;
        }
    }

    // ---- what a test can do and see ----

    /** Back to the seed data; uploads and the request log are dropped. */
    public void reset() {
        synchronized (store) {
            store.reset();
            requests.clear();
        }
    }

    /** The requests answered so far, as "METHOD path?query" lines (path without the leading slash). */
    public List<String> requests() {
        synchronized (store) {
            return new ArrayList<>(requests);
        }
    }

    /** A copy of the whole state: the seed's lists as changed (tickets, threads, comments, uploads...). */
    public JsonObject snapshot() {
        synchronized (store) {
            return store.db.deepCopy();
        }
    }

    /** A stored ticket as kept (not as answered), or null. */
    public JsonObject ticket(String id) {
        synchronized (store) {
            JsonObject t = store.find("tickets", id);
            return t == null ? null : t.deepCopy();
        }
    }

    // ---- HTTP ----

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String rawQuery = ex.getRequestURI().getRawQuery();
            Req req = new Req();
            parse(rawQuery, req.query);
            req.raw = ex.getRequestBody().readAllBytes();
            req.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(req.raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) req.body = JsonParser.parseString(text).getAsJsonObject();
            Object answer;
            synchronized (store) {
                requests.add(ex.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + URLDecoder.decode(rawQuery, StandardCharsets.UTF_8)));
                req.agent = caller(ex, path);
                Handler handler = null;
                String[] parts = path.split("/");
                for (Route route : routes) {
                    req.path.clear();
                    if (route.matches(ex.getRequestMethod(), parts, req.path)) {
                        handler = route.handler;
                        break;
                    }
                }
                if (handler == null) throw new Fail(404, "URL_NOT_FOUND", "No such path: " + ex.getRequestMethod() + " " + path);
                answer = handler.handle(req);
            }
            if (answer == null) {
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else if (answer instanceof File) {
                File file = (File) answer;
                ex.getResponseHeaders().add("Content-Type", file.type);
                send(ex, 200, file.bytes);
            } else {
                ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Fail f) {
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", f.code);
            error.addProperty("message", f.getMessage());
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            send(ex, f.status, error.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The agent the token names; refuses a request without a known token or with another organization.
     * A file's href (its content under api/v1/uploads) needs the token alone, as the editor's inline
     * images are fetched.
     */
    private JsonObject caller(HttpExchange ex, String path) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || auth.trim().isEmpty()) throw new Fail(401, "INVALID_OAUTH", "The OAuth token is missing");
        String[] words = auth.trim().split("\\s+");
        JsonElement agentId = store.db.getAsJsonObject("tokens").get(words[words.length - 1]);
        if (agentId == null) throw new Fail(401, "INVALID_OAUTH", "The OAuth token is not valid");
        String orgId = ex.getRequestHeaders().getFirst("orgId");
        if (orgId == null && path.matches("api/v1/uploads/[^/]+/content")) return store.find("agents", agentId.getAsString());
        if (!store.db.getAsJsonObject("org").get("id").getAsString().equals(orgId)) {
            throw new Fail(400, "INVALID_ORG", "No organization with id " + orgId);
        }
        return store.find("agents", agentId.getAsString());
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    /** A page of a list: from is 1-based, limit between 1 and 100 (10 when not given). */
    static JsonArray page(Req r, List<JsonObject> all) {
        int from = r.intQuery("from", 1);
        int limit = r.intQuery("limit", 10);
        if (from < 1) throw new Fail(422, "INVALID_DATA", "from must be 1 or more");
        if (limit < 1 || limit > 100) throw new Fail(422, "INVALID_DATA", "limit must be between 1 and 100");
        JsonArray out = new JsonArray();
        for (int i = from - 1; i < all.size() && i < from - 1 + limit; i++) out.add(all.get(i));
        return out;
    }

    static JsonObject data(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }
}
