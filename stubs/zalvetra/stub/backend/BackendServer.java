package zalvetra.stub.backend;

import com.google.gson.Gson;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend server (every path of network/Services.kt, reached through
 * NetworkManager.GAADI_BOOKING_BASE_URL) and, on the same port, for Google's Places autocomplete
 * and Geocoding (reached through NetworkManager.MAPS_BASE_URL). An HTTP server on 127.0.0.1 with
 * its state in memory, seeded from seed.json; see Store, Pricing, Auth, Search, Bookings, Content
 * and Places for what each path does.
 *
 * <p>Start: {@code BackendServer.start()} (a fresh server) or {@code BackendServer.shared()} (one per
 * class loader: NetworkManager keeps the first base URL it was given, so the app's tests share one
 * server and call {@link #reset()} between them). Then set both base URLs to {@link #baseUrl()}.
 */
public final class BackendServer {
    private static BackendServer shared;

    final Store store = new Store();
    final Pricing pricing = new Pricing(store);
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    interface Handler {
        JsonObject handle(Req r);
    }

    /** One request's form fields or JSON body fields, and its query parameters, as text. */
    static final class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, String> query = new HashMap<>();

        /** The first of the keys that was sent (the app sends some form keys with a leading space), trimmed. */
        String get(String... keys) {
            for (String k : keys) {
                String v = fields.get(k);
                if (v != null) return v.trim();
            }
            return "";
        }
    }

    private BackendServer() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the stand-in server", e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        new Auth(this).register();
        new Search(this).register();
        new Bookings(this).register();
        new Content(this).register();
        new Places(this).register();
        http.start();
    }

    public static BackendServer start() {
        return new BackendServer();
    }

    public static synchronized BackendServer shared() {
        if (shared == null) shared = start();
        return shared;
    }

    /** "http://127.0.0.1:PORT/": the value for both NetworkManager.GAADI_BOOKING_BASE_URL and MAPS_BASE_URL. */
    public String baseUrl() {
        return store.baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (BackendServer.class) {
            if (shared == this) shared = null;
        }
    }

    // ---- what a test can do and see ----

    /** Back to the seed data: users, bookings and everything recorded are dropped, the clock reset. */
    public synchronized void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    /** The last code "sent" by SMS or mail to this phone number or email address, or null. */
    public String lastOtp(String destination) {
        synchronized (store) {
            return store.outbox.get(destination);
        }
    }

    /** Moves the server's clock on: offer windows run out and car owners answer floated offers. */
    public void advanceClock(long millis) {
        synchronized (store) {
            store.clockOffset += millis;
        }
    }

    /** The owner of this car accepts the floated booking at its current price. */
    public void acceptOffer(int bookingId, int carId) {
        synchronized (store) {
            Bookings.respond(this, bookingId, String.valueOf(carId), null);
        }
    }

    /** The owner of this car answers the floated booking with a higher price of their own. */
    public void counterOffer(int bookingId, int carId, long price) {
        synchronized (store) {
            Bookings.respond(this, bookingId, String.valueOf(carId), price);
        }
    }

    /**
     * Moves a confirmed trip one step on: driver started from the garage, driver at the pickup
     * (ride start code), trip started (live, ride end code), trip completed.
     */
    public void advanceRide(int bookingId) {
        synchronized (store) {
            Bookings.advanceRide(this, bookingId);
        }
    }

    /** The car owner cancels a confirmed booking: the car is released and the customer told on next start. */
    public void cancelByOwner(int bookingId) {
        synchronized (store) {
            Bookings.cancelByOwner(this, bookingId);
        }
    }

    /** A new release of the app ("user" or "vendor") is published: the version check answers it from now on. */
    public void publishAppVersion(String applicationType, String version) {
        synchronized (store) {
            store.db.getAsJsonObject("app_versions").addProperty(applicationType, version);
        }
    }

    /** A copy of the whole state (the seed's lists as changed, plus bookings, referrals, history, links). */
    public JsonObject snapshot() {
        synchronized (store) {
            return store.db.deepCopy();
        }
    }

    // ---- HTTP ----

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req req = new Req();
            parse(ex.getRequestURI().getRawQuery(), req.query);
            byte[] body = ex.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (text.startsWith("{") || type.contains("json")) {
                if (!text.isEmpty()) {
                    for (Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        req.fields.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } else {
                parse(text, req.fields);
            }
            if (path.startsWith("s/")) {
                String target;
                synchronized (store) {
                    target = Content.expand(store, path.substring(2));
                }
                if (target == null) {
                    send(ex, 404, fail("Link not found"));
                } else {
                    ex.getResponseHeaders().add("Location", target);
                    ex.sendResponseHeaders(302, -1);
                    ex.close();
                }
                return;
            }
            if (path.startsWith("uploads/")) {
                byte[] image;
                synchronized (store) {
                    image = Content.upload(store, path.substring(8));
                }
                if (image == null) {
                    send(ex, 404, fail("File not found"));
                } else {
                    ex.getResponseHeaders().add("Content-Type", "image/png");
                    ex.sendResponseHeaders(200, image.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(image);
                    }
                }
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, fail("No such path: " + path));
                return;
            }
            JsonObject answer;
            synchronized (store) {
                answer = h.handle(req);
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            send(ex, 500, fail("Stand-in error: " + e));
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the envelopes: DataResponse reads status 1 as success, 0 (or another number) as failure ----

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = ok(message);
        o.add("data", data);
        return o;
    }

    static JsonObject fail(String message) {
        return status(0, message);
    }

    static JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }
}
