package zalvetra.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static zalvetra.stub.backend.Store.num;
import static zalvetra.stub.backend.Store.str;

/**
 * Stands in for Google's Places autocomplete (maps/api/place/autocomplete/json?input=&components=country:xx)
 * and Geocoding (maps/api/geocode/json?latlng=lat,lng), as HomeViewModel calls them through
 * NetworkManager.MAPS_BASE_URL. It answers from the "places" of seed.json: autocomplete the places
 * whose name or address holds every word typed (names starting with the text first, at most five),
 * geocoding the places nearest to the point (nearest first, at most three).
 */
final class Places {
    private final BackendServer server;
    private final Store s;

    Places(BackendServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        // Neither route reads a key parameter, so every request is answered without one; Google's
        // web services answer REQUEST_DENIED when the key is missing or invalid.
        server.route("maps/api/place/autocomplete/json", this::autocomplete);
        server.route("maps/api/geocode/json", this::geocode);
    }

    private JsonObject autocomplete(BackendServer.Req r) {
        String input = r.query.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
        String components = r.query.getOrDefault("components", "");
        String country = components.startsWith("country:") ? components.substring(8).toLowerCase(Locale.ROOT) : "";
        JsonArray predictions = new JsonArray();
        if (input.isEmpty()) return answer("INVALID_REQUEST", "predictions", predictions);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("places")) {
            JsonObject p = e.getAsJsonObject();
            if (!country.isEmpty() && !country.equals(str(p, "country"))) continue;
            String text = (str(p, "name") + " " + str(p, "description")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : input.split("[\\s,]+")) all &= text.contains(word);
            if (all) found.add(p);
        }
        found.sort(Comparator.comparing(p -> str(p, "name").toLowerCase(Locale.ROOT).startsWith(input) ? 0 : 1));
        for (JsonObject p : found.subList(0, Math.min(5, found.size()))) {
            // Only these fields and structured_formatting are set; Google's autocomplete
            // predictions also carry terms, matched_substrings and types.
            JsonObject o = place(p);
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", str(p, "name"));
            formatting.addProperty("secondary_text", str(p, "description").substring(
                    Math.min(str(p, "description").length(), str(p, "name").length())).replaceFirst("^,\\s*", ""));
            o.add("structured_formatting", formatting);
            predictions.add(o);
        }
        return answer(predictions.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    private JsonObject geocode(BackendServer.Req r) {
        String[] latlng = r.query.getOrDefault("latlng", "").split(",");
        JsonArray results = new JsonArray();
        double[] at;
        try {
            at = new double[]{Double.parseDouble(latlng[0].trim()), Double.parseDouble(latlng[1].trim())};
        } catch (RuntimeException e) {
            return answer("INVALID_REQUEST", "results", results);
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.list("places")) all.add(e.getAsJsonObject());
        all.sort(Comparator.comparingDouble(p -> Store.haversineKm(at, new double[]{num(p, "lat"), num(p, "lng")})));
        for (JsonObject p : all.subList(0, Math.min(3, all.size()))) {
            // Only these fields and geometry are set; Google's geocoding results also carry
            // address_components and types.
            JsonObject o = place(p);
            JsonObject location = new JsonObject();
            location.addProperty("lat", num(p, "lat"));
            location.addProperty("lng", num(p, "lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            o.add("geometry", geometry);
            results.add(o);
        }
        return answer(results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private static JsonObject place(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("description", str(p, "description"));
        o.addProperty("formatted_address", str(p, "description"));
        o.addProperty("name", str(p, "name"));
        o.addProperty("place_id", str(p, "place_id"));
        return o;
    }

    private static JsonObject answer(String status, String listName, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(listName, list);
        o.addProperty("status", status);
        return o;
    }
}
