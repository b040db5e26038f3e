package zalvetra.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import static zalvetra.stub.backend.BackendServer.fail;
import static zalvetra.stub.backend.BackendServer.ok;
import static zalvetra.stub.backend.BackendServer.status;
import static zalvetra.stub.backend.Store.num;
import static zalvetra.stub.backend.Store.str;

/**
 * Part of the stand-in for the app's backend server: searching (search_cars/..., booking/caravailability).
 * Bands, routes and packages come from the data file; availability counts the cars of the city
 * that no confirmed trip holds on those dates; ranges, prices and billing are Pricing's rules.
 * The offer slider runs from market_rate_spread below to market_rate_spread above the estimate
 * (get_two_range), split into equal steps (get_breakpoints); a refloat offers the current price up
 * to market_rate_spread above it (get_breakpoints_for_refloat).
 */
final class Search {
    private final BackendServer server;
    private final Store s;
    private final Pricing p;

    Search(BackendServer server) {
        this.server = server;
        this.s = server.store;
        this.p = server.pricing;
    }

    void register() {
        server.route("search_cars/get_bands", r -> {
            JsonArray bands = new JsonArray();
            for (JsonElement e : s.list("bands")) bands.add(bandAnswer(e.getAsJsonObject(), carsOf(null, e.getAsJsonObject()).size()));
            JsonObject o = new JsonObject();
            o.addProperty("status", "1");
            o.add("result", bands);
            o.addProperty("message", "Car types");
            return o;
        });
        server.route("search_cars/get_routes", this::routes);
        server.route("search_cars/get_packages", this::packages);
        server.route("search_cars/get_cities_for_packages", r -> cities("packages"));
        server.route("search_cars/get_cities_for_routes", r -> cities("routes"));
        server.route("search_cars/get_time", this::time);
        server.route("booking/caravailability", this::availability);
        server.route("search_cars/get_range_for_car", this::range);
        server.route("search_cars/get_pricing_array", this::pricing);
        server.route("search_cars/get_pricing_array_from_billng", this::billing);
        server.route("search_cars/get_two_range", r -> {
            double rate = Store.number(r.get("rate"));
            if (rate <= 0) return fail("Enter a price");
            double spread = s.setting("market_rate_spread");
            long low = Math.round(rate * (1 - spread)), high = Math.round(rate * (1 + spread));
            JsonObject data = new JsonObject();
            data.addProperty("lowest_range", String.valueOf(low));
            data.addProperty("highest_price", String.valueOf(high));
            data.addProperty("range", low + " - " + high);
            return ok("Price range", data);
        });
        server.route("search_cars/get_breakpoints", r -> breakpoints(Store.number(r.get("start_price")),
                Store.number(r.get("end_price")), (int) Store.number(r.get("breaks"))));
        server.route("search_cars/get_breakpoints_for_refloat", r -> {
            double price = Store.number(r.get("price"));
            return breakpoints(price, price * (1 + s.setting("market_rate_spread")), 5);
        });
    }

    private JsonObject breakpoints(double start, double end, int breaks) {
        if (start <= 0 || end <= 0) return fail("Enter a price range");
        int n = breaks < 2 ? 5 : breaks;
        double lo = Math.min(start, end), hi = Math.max(start, end);
        JsonArray list = new JsonArray();
        for (int i = 0; i < n; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("value", String.valueOf(Math.round(lo + (hi - lo) * i / (n - 1))));
            b.addProperty("rank", String.valueOf(i + 1));
            list.add(b);
        }
        return ok("Break points", list);
    }

    static JsonObject bandAnswer(JsonObject band, int available) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"car_band_name", "master_name", "models", "id", "image_path", "bags", "seats", "Includes", "Excludes"}) {
            o.addProperty(k, str(band, k));
        }
        // The app reads the flag "1" as available, anything else as not.
        o.addProperty("avaialability", available > 0 ? "1" : "0");
        return o;
    }

    /** Cars of the band (any band when null) based in the city (any city when null). */
    JsonArray carsOf(JsonObject city, JsonObject band) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("cars")) {
            JsonObject c = e.getAsJsonObject();
            if (band != null && !str(c, "band_id").equals(str(band, "id"))) continue;
            if (city != null && s.city(str(c, "city")) != city) continue;
            out.add(c);
        }
        return out;
    }

    private String address(JsonObject city) {
        JsonObject place = s.place(str(city, "name"));
        return place != null ? str(place, "description") : str(city, "name") + ", " + str(city, "state") + ", India";
    }

    private JsonObject routes(BackendServer.Req r) {
        JsonObject city = s.city(r.get("city"));
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("routes")) {
            JsonObject route = e.getAsJsonObject();
            if (city == null || !str(route, "from_city").equalsIgnoreCase(str(city, "name"))) continue;
            JsonObject to = s.city(str(route, "to_city"));
            JsonObject o = new JsonObject();
            o.addProperty("route_id", str(route, "route_id"));
            o.addProperty("formatted_address_from", address(city));
            o.addProperty("formatted_address_to", address(to));
            o.addProperty("from_city", str(city, "name"));
            o.addProperty("to_city", str(to, "name"));
            o.addProperty("from_city_lat", str(city, "lat"));
            o.addProperty("from_city_long", str(city, "lng"));
            o.addProperty("to_city_lat", str(to, "lat"));
            o.addProperty("to_city_long", str(to, "lng"));
            list.add(o);
        }
        return list.size() == 0 ? fail("No one way routes from " + r.get("city")) : ok("Routes", list);
    }

    private JsonObject packages(BackendServer.Req r) {
        JsonObject city = s.city(r.get("city"));
        boolean airport = "1".equals(r.get("is_airport"));
        String type = r.get("type");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("packages")) {
            JsonObject pkg = e.getAsJsonObject();
            if (city == null || s.city(str(pkg, "city")) != city) continue;
            if (airport != "1".equals(str(pkg, "is_airport"))) continue;
            if (airport && !type.isEmpty() && !type.equals(str(pkg, "type"))) continue;
            // The price shown is the cheapest band's fare for the package, before tax.
            double cheapest = Double.MAX_VALUE;
            for (JsonElement b : s.list("bands")) {
                JsonObject band = b.getAsJsonObject();
                cheapest = Math.min(cheapest, num(pkg, "km") * num(band, "rate_per_km") + num(pkg, "hours") * num(band, "hour_rate"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("package_id", str(pkg, "package_id"));
            o.addProperty("package_title", str(pkg, "title"));
            o.addProperty("Package_hrs", str(pkg, "hours"));
            o.addProperty("Package_Kms", str(pkg, "km"));
            o.addProperty("Package_price", String.valueOf(Math.round(cheapest)));
            list.add(o);
        }
        return list.size() == 0 ? fail("No packages in " + r.get("city")) : ok("Packages", list);
    }

    private JsonObject cities(String listName) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement e : s.list(listName)) {
            JsonObject o = e.getAsJsonObject();
            names.add(str(o, listName.equals("routes") ? "from_city" : "city"));
        }
        JsonArray list = new JsonArray();
        for (String n : names) {
            JsonObject o = new JsonObject();
            o.addProperty("city_name", n);
            list.add(o);
        }
        return ok("Cities", list);
    }

    static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The first pickup time offered for a day: today, two hours from now on the next half hour; later days, the default. */
    private JsonObject time(BackendServer.Req r) {
        Date d = Store.parseDate(r.get("from_date"));
        if (d == null) return fail("Select a valid date");
        long today = startOfDay(s.now());
        if (d.getTime() < today) return fail("The date has passed");
        JsonObject data = new JsonObject();
        if (d.getTime() == today) {
            long half = 30 * 60000L;
            long earliest = ((s.now() + 2 * 3600000L) / half + 1) * half;
            data.addProperty("default_time", Store.format(earliest, "hh:mm a"));
            data.addProperty("default_date", Store.format(earliest, "yyyy-MM-dd"));
        } else {
            data.addProperty("default_time", str(s.settings(), "default_pickup_time"));
            data.addProperty("default_date", Store.format(d.getTime(), "yyyy-MM-dd"));
        }
        return ok("Pickup time", data);
    }

    /**
     * Status 1: a car of the band is free in the city on those dates; 2: none of that band, but
     * other bands are (data lists them); 0: no car at all; 3: the request itself is wrong.
     */
    private JsonObject availability(BackendServer.Req r) {
        JsonObject city = s.city(r.get("from_city"));
        JsonObject band = s.band(r.get("band_name"));
        Date from = Store.parseDate(r.get("from_date"));
        Date to = Store.parseDate(r.get("to_date"));
        if (band == null) return status(3, "Select a car type");
        if (from == null) return status(3, "Select a valid pickup date");
        if (from.getTime() < startOfDay(s.now())) return status(3, "The pickup date has passed");
        long start = from.getTime() / 1000, end = (to == null ? from : to).getTime() / 1000 + 86399;
        if (city == null || carsOf(city, null).size() == 0) return fail("No cars are available in " + r.get("from_city"));
        JsonArray others = new JsonArray();
        int free = 0;
        for (JsonElement b : s.list("bands")) {
            int n = 0;
            for (JsonElement c : carsOf(city, b.getAsJsonObject())) {
                if (!Bookings.busy(s, str(c.getAsJsonObject(), "car_id"), start, end, -1)) n++;
            }
            if (b.getAsJsonObject() == band) free = n;
            else if (n > 0) others.add(bandAnswer(b.getAsJsonObject(), n));
        }
        if (free > 0) {
            JsonArray data = new JsonArray();
            data.add(bandAnswer(band, free));
            JsonObject o = status(1, free + " car(s) available");
            o.add("data", data);
            return o;
        }
        if (others.size() > 0) {
            JsonObject o = status(2, "No " + str(band, "master_name") + " is free then; other car types are");
            o.add("data", others);
            return o;
        }
        return fail("All cars in " + str(city, "name") + " are booked on that date");
    }

    private Pricing.Trip trip(BackendServer.Req r) {
        return p.trip(r.get("search_type"), r.get("band_name"), r.get("from_city"), r.get("to_city"), r.get("route"),
                r.get("iternary"), r.get("package_name"), r.get("from_date"), r.get("to_date"), r.get("only_drop"));
    }

    private JsonObject range(BackendServer.Req r) {
        Pricing.Trip t = trip(r);
        if (t.error != null) return fail(t.error);
        if (s.point(r.get("from_city")) == null && !t.type.equals("local")) return fail("We do not serve " + r.get("from_city") + " yet");
        JsonObject d = new JsonObject();
        double rate = p.rate(t);
        switch (t.type) {
            case "outstation": {
                long[] m = p.marketRates(t);
                d.addProperty("str", "Market rate: " + m[0] + " - " + m[1]);
                d.addProperty("market", Pricing.plain(rate));
                d.addProperty("low_price", String.valueOf(p.withTax(p.billedKm(t) * m[0] + p.dayAllowances(t) + p.nightAllowances(t))));
                d.addProperty("highest_price", String.valueOf(p.withTax(p.billedKm(t) * m[1] + p.dayAllowances(t) + p.nightAllowances(t))));
                d.addProperty("best_price", String.valueOf(p.marketGross(t)));
                d.addProperty("Minimum", String.valueOf((long) s.setting("min_day_km")));
                d.addProperty("day_allowance", String.valueOf(Math.round(num(t.band, "day_allowance"))));
                d.addProperty("is_available", r.get("is_available"));
                d.addProperty("Additional_KM_rate", Pricing.plain(rate));
                d.addProperty("is_to_value", t.km > 0 ? "1" : "0");
                break;
            }
            case "oneway": {
                long fare = Math.round(p.marketNet(t));
                d.addProperty("minimum_per_day_price", String.valueOf(fare));
                d.addProperty("rate_for_car_owner", String.valueOf(fare - p.commission(fare)));
                d.addProperty("Additonal_charges_per_hours", String.valueOf(Math.round(num(t.band, "hour_rate"))));
                d.addProperty("Additonal_charges_per_km", Pricing.plain(rate));
                break;
            }
            default: {
                long fare = Math.round(p.marketNet(t));
                d.addProperty("range", (double) fare);
                d.addProperty("Additonal_charges_per_hours", String.valueOf(Math.round(num(t.band, "hour_rate"))));
                d.addProperty("Additonal_charges_per_km", Pricing.plain(rate));
                d.addProperty("rate_to_compare", String.valueOf(fare));
            }
        }
        return ok("Range", d);
    }

    /** search_cars/get_pricing_array: the quote at a per-km rate (outstation) or at a fare before tax. */
    private JsonObject pricing(BackendServer.Req r) {
        Pricing.Trip t = trip(r);
        if (t.error != null) return fail(t.error);
        double rate = Store.number(r.get("rate"));
        if (rate <= 0) return fail("Choose a rate");
        JsonObject d = t.type.equals("outstation") ? p.roundTrip(t, rate, null)
                : t.type.equals("oneway") ? p.oneWay(t, rate, null) : p.local(t, rate, null);
        return ok("Pricing", d);
    }

    /** search_cars/get_pricing_array_from_billng: the breakdown of the price chosen, tax included. */
    private JsonObject billing(BackendServer.Req r) {
        Pricing.Trip t = trip(r);
        if (t.error != null) return fail(t.error);
        long price = Math.round(Store.number(r.get("rate")));
        if (price <= 0) return fail("Choose a price");
        JsonObject d = p.billing(t, price);
        return d == null ? fail("The price does not cover the driver allowances") : ok("Billing", d);
    }
}
