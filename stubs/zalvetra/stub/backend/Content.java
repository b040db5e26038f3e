/*
 * Registers request handlers on the shared server, each reading or changing JSON lists held in the
 * server's Store. Read handlers return deep copies with internal fields such as expired or
 * customer_id removed, so changing a reply leaves the stored entry as it was. Write handlers
 * append entries stamped with the Store's clock or set flags in place. Events and notifications
 * match a customer whose id equals the entry's, or any customer when the entry's id is "0";
 * notifications come back in reverse of stored order. Shortening the same URL twice returns the
 * existing code.
 */
package zalvetra.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static zalvetra.stub.backend.BackendServer.fail;
import static zalvetra.stub.backend.BackendServer.ok;
import static zalvetra.stub.backend.Store.str;

/**
 * Part of the stand-in for the app's backend server: what is shown beside the bookings. Events
 * (for everyone or one customer, until their expiry date or until expired), notifications
 * (written by the other handlers as things happen), static pages, the promotion, the app version,
 * receipt/invoice/track link prefixes; and what is only recorded: referrals, install campaigns,
 * login history. Short links are kept and answered at GET s/CODE with a redirect; the promotion's
 * image at GET uploads/NAME, a plain picture of one colour.
 */
final class Content {
    private final BackendServer server;
    private final Store s;

    Content(BackendServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("booking/get_dynamic_data", this::events);
        server.route("booking/expire_dynamic_data", r -> {
            JsonObject ev = s.find("events", "id", r.get("id"));
            if (ev == null) return fail("Event not found");
            ev.addProperty("expired", "1");
            return ok("Event expired");
        });
        server.route("get_particular_user_all_notifications_ws", this::notifications);
        server.route("admin/about_info", r -> ok("Content", s.list("static_content").deepCopy()));
        server.route("ws/get_promotional_image", r -> {
            JsonObject promo = s.find("promotions", "type", r.get("type"));
            return promo == null ? fail("No promotion") : ok("Promotion", promo.deepCopy());
        });
        server.route("search_cars/check_version_for_android_app", r -> {
            String version = str(s.db.getAsJsonObject("app_versions"), r.get("application_type"));
            if (version.isEmpty()) return fail("Unknown application type " + r.get("application_type"));
            JsonObject o = ok("Latest version");
            o.addProperty("version_code", version);
            return o;
        });
        server.route("booking/link_info", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("receipt", s.baseUrl + "receipt/");
            d.addProperty("final_receipt", s.baseUrl + "invoice/");
            d.addProperty("track", s.baseUrl + "track/");
            return ok("Links", d);
        });
        server.route("admin/update_referrel", r -> {
            if (s.user(r.get("customer_id")) == null) return fail("Customer not found");
            return recordReferral(s, r.get("referral_id"), r.get("customer_id")) ? ok("Referral saved") : fail("Referral not valid");
        });
        server.route("booking/update_campaign_id_for_gb", r -> {
            if (s.user(r.get("customer_id")) == null) return fail("Customer not found");
            s.list("campaigns").add(entry("customer_id", r.get("customer_id"), "campaign_id", r.get("campaign_id")));
            return ok("Campaign saved");
        });
        server.route("wsnew/save_login_history", r -> {
            if (s.user(r.get("login_id")) == null) return fail("Customer not found");
            s.list("login_history").add(entry("login_id", r.get("login_id"), "user_type", r.get("user_type"), "location", r.get("location")));
            return ok("Login saved");
        });
        server.route("wsnew/generate_shortlink", r -> shortLink(r.get("url"), r.get("user_id"), r.get("type")));
        server.route("wsnew/shorten_url", r -> shortLink(r.get("link"), "", ""));
    }

    private JsonObject entry(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        o.addProperty("at", Store.format(s.now(), "yyyy-MM-dd HH:mm:ss"));
        return o;
    }

    private JsonObject events(BackendServer.Req r) {
        String customer = r.get("customer_id"), userType = r.get("user_type");
        String today = Store.format(s.now(), "yyyy-MM-dd");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("events")) {
            JsonObject ev = e.getAsJsonObject();
            boolean mine = str(ev, "customer_id").equals("0") || str(ev, "customer_id").equals(customer);
            boolean forType = str(ev, "user_type").isEmpty() || str(ev, "user_type").equals(userType);
            if (mine && forType && !"1".equals(str(ev, "expired")) && str(ev, "expiry_date").compareTo(today) >= 0) {
                JsonObject copy = ev.deepCopy();
                copy.remove("expired");
                out.add(copy);
            }
        }
        return ok("Events", out);
    }

    private JsonObject notifications(BackendServer.Req r) {
        String customer = r.get("user_id");
        if (s.user(customer) == null) return fail("Customer not found");
        JsonArray out = new JsonArray();
        JsonArray all = s.list("notifications");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject n = all.get(i).getAsJsonObject();
            if (customer.equals(str(n, "customer_id")) || "0".equals(str(n, "customer_id"))) {
                JsonObject copy = n.deepCopy();
                copy.remove("customer_id");
                out.add(copy);
            }
        }
        JsonObject o = ok(out.size() + " notification(s)");
        o.add("notification_list", out);
        return o;
    }

    /** The referrer is named by referral code or by customer id (the invite link carries the id). */
    static boolean recordReferral(Store s, String referrer, String customerId) {
        JsonObject by = s.find("users", "referrel_code", referrer);
        if (by == null) by = s.user(referrer);
        if (by == null || str(by, "customer_id").equals(customerId)) return false;
        for (JsonElement e : s.list("referrals")) {
            if (customerId.equals(str(e.getAsJsonObject(), "customer_id"))) return false;
        }
        JsonObject o = new JsonObject();
        o.addProperty("referrer_id", str(by, "customer_id"));
        o.addProperty("customer_id", customerId);
        s.list("referrals").add(o);
        return true;
    }

    private JsonObject shortLink(String url, String userId, String type) {
        if (url.isEmpty()) return fail("Nothing to shorten");
        JsonObject link = s.find("short_links", "url", url);
        if (link == null) {
            link = new JsonObject();
            link.addProperty("code", s.newLinkCode());
            link.addProperty("url", url);
            link.addProperty("user_id", userId);
            link.addProperty("type", type);
            s.list("short_links").add(link);
        }
        JsonObject o = ok("Short link");
        o.addProperty("shortLink", s.baseUrl + "s/" + str(link, "code"));
        return o;
    }

    /** The address a short link stands for, or null. */
    static String expand(Store s, String code) {
        JsonObject link = s.find("short_links", "code", code);
        return link == null ? null : str(link, "url");
    }

    /** The uploaded file of that name (a promotion's image) as PNG bytes; null if there is none. */
    static byte[] upload(Store s, String name) {
        if (s.find("promotions", "image", name) == null) return null;
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(0, 121, 107));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
