package zalvetra.stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the app's backend server: the fares. The rules, all from seed.json:
 * <ul>
 * <li>Outstation (round trip): trip km is the road distance from the pickup city through the stops
 * and back (not back when only_drop is "1"); billed km is at least min_day_km per billing day; the fare
 * is billed km times the per-km rate plus the band's day allowance per day and night allowance per
 * night. The market per-km rates are the band's rate minus and plus market_rate_spread.</li>
 * <li>One way: the route's km times the band's per-km rate plus one day allowance.</li>
 * <li>Local and airport: the package's km times the per-km rate plus its hours times the hour rate.</li>
 * <li>Service tax (service_tax_percent) is added on top; the advance is advance_percent of the
 * total with tax, the commission commission_percent of the total before tax. Amounts are whole rupees.</li>
 * <li>Billing ("from billing" calls) goes the other way: from the price the customer chose, tax
 * included, back to the parts (for outstation, the per-km rate that price pays).</li>
 * </ul>
 */
final class Pricing {
    final Store s;

    Pricing(Store s) {
        this.s = s;
    }

    /** What a search or a booking is about, resolved against the data file. */
    static final class Trip {
        String type;
        JsonObject band;
        JsonObject pkg;
        JsonObject route;
        int km;
        int hours;
        int days = 1;
        String error;

        String travelType() {
            return type.equals("outstation") ? "Outstation" : type.equals("oneway") ? "Oneway" : "Local";
        }
    }

    static String normalType(String searchType) {
        String t = searchType == null ? "" : searchType.toLowerCase(Locale.ROOT).replace(" ", "").replace("_", "");
        if (t.startsWith("out") || t.startsWith("round")) return "outstation";
        if (t.startsWith("one")) return "oneway";
        if (t.startsWith("local") || t.startsWith("airport") || t.startsWith("city")) return "local";
        return t;
    }

    Trip trip(String searchType, String bandName, String fromCity, String toCity, String route, String iternary,
              String packageName, String fromDate, String toDate, String onlyDrop) {
        Trip t = new Trip();
        t.type = normalType(searchType);
        t.band = s.band(bandName);
        if (t.band == null) {
            t.error = "Car type " + bandName + " is not available";
            return t;
        }
        JsonObject from = s.city(fromCity);
        switch (t.type) {
            case "outstation": {
                // Stops: the itinerary's places, then the route's "from|to" parts, then the destination.
                List<String> stops = new ArrayList<>();
                List<String> named = new ArrayList<>();
                for (String part : iternary.split("\\|")) named.add(part);
                if (route.contains("|")) for (String part : route.split("\\|")) named.add(part);
                named.add(toCity);
                for (String part : named) {
                    String p = part.trim();
                    String last = stops.isEmpty() ? fromCity.trim() : stops.get(stops.size() - 1);
                    if (!p.isEmpty() && s.point(p) != null && !p.equalsIgnoreCase(last) && !p.equalsIgnoreCase(fromCity.trim())) {
                        stops.add(p);
                    }
                }
                String at = fromCity;
                for (String stop : stops) {
                    t.km += Math.max(0, s.roadKm(at, stop));
                    at = stop;
                }
                if (!"1".equals(onlyDrop.trim()) && !stops.isEmpty()) t.km += Math.max(0, s.roadKm(at, fromCity));
                Date d1 = Store.parseDate(fromDate), d2 = Store.parseDate(toDate);
                if (d1 != null && d2 != null) t.days = (int) Math.max(1, Math.round((d2.getTime() - d1.getTime()) / 86400000.0) + 1);
                break;
            }
            case "oneway": {
                JsonObject to = s.city(route.isEmpty() ? toCity : route);
                if (from != null && to != null) t.route = s.route(Store.str(from, "name"), Store.str(to, "name"));
                if (t.route == null) {
                    t.error = "No one way route from " + fromCity + " to " + (route.isEmpty() ? toCity : route);
                    return t;
                }
                t.km = (int) Store.num(t.route, "km");
                t.hours = (int) Store.num(t.route, "hours");
                break;
            }
            case "local": {
                JsonObject fallback = null;
                for (com.google.gson.JsonElement e : s.list("packages")) {
                    JsonObject p = e.getAsJsonObject();
                    if (!Store.str(p, "title").equalsIgnoreCase(packageName.trim())) continue;
                    JsonObject pc = s.city(Store.str(p, "city"));
                    if (pc == from || pc == s.city(route)) {
                        t.pkg = p;
                        break;
                    }
                    if (fallback == null) fallback = p;
                }
                if (t.pkg == null) t.pkg = fallback;
                if (t.pkg == null) {
                    t.error = "Package " + packageName + " is not available";
                    return t;
                }
                t.km = (int) Store.num(t.pkg, "km");
                t.hours = (int) Store.num(t.pkg, "hours");
                break;
            }
            default:
                t.error = "Unknown search type " + searchType;
        }
        return t;
    }

    double tax() {
        return s.setting("service_tax_percent") / 100.0;
    }

    long withTax(double net) {
        return Math.round(net) + Math.round(Math.round(net) * tax());
    }

    double rate(Trip t) {
        return Store.num(t.band, "rate_per_km");
    }

    int billedKm(Trip t) {
        return Math.max(t.km, (int) s.setting("min_day_km") * t.days);
    }

    long dayAllowances(Trip t) {
        return Math.round(Store.num(t.band, "day_allowance") * t.days);
    }

    long nightAllowances(Trip t) {
        return Math.round(Store.num(t.band, "night_allowance") * (t.days - 1));
    }

    /** The fare before tax at the band's own rate: the owner's asking price for the trip. */
    double marketNet(Trip t) {
        switch (t.type) {
            case "outstation":
                return billedKm(t) * rate(t) + dayAllowances(t) + nightAllowances(t);
            case "oneway":
                return t.km * rate(t) + Store.num(t.band, "day_allowance");
            default:
                return t.km * rate(t) + t.hours * Store.num(t.band, "hour_rate");
        }
    }

    long marketGross(Trip t) {
        return withTax(marketNet(t));
    }

    long[] marketRates(Trip t) {
        double spread = s.setting("market_rate_spread");
        return new long[]{Math.max(1, Math.round(rate(t) * (1 - spread))), Math.round(rate(t) * (1 + spread))};
    }

    // ---- quotes: from a rate (pricing array) or from the chosen price with tax (billing) ----

    /** RoundTripPricing / PricingChangeExtraKmRate keys. ratePerKm is used when gross is null. */
    JsonObject roundTrip(Trip t, double ratePerKm, Long gross) {
        int billed = billedKm(t);
        long day = dayAllowances(t), night = nightAllowances(t);
        long total, tax;
        double rate = ratePerKm;
        if (gross == null) {
            total = Math.round(billed * rate) + day + night;
            tax = Math.round(total * tax());
        } else {
            total = Math.round(gross / (1 + tax()));
            tax = gross - total;
            rate = Math.round((total - day - night) * 100.0 / billed) / 100.0;
            if (total - day - night <= 0) return null;
        }
        long kmPrice = total - day - night;
        long withTax = total + tax;
        JsonObject o = new JsonObject();
        o.addProperty("Rate_per_km", plain(rate));
        o.addProperty("Minimum_day_KM", String.valueOf((long) s.setting("min_day_km")));
        o.addProperty("Night_driver_Allowance", Math.round(Store.num(t.band, "night_allowance")));
        o.addProperty("Day_Driver_allowance", String.valueOf(Math.round(Store.num(t.band, "day_allowance"))));
        o.addProperty("Estimated_Billing_KM", billed);
        o.addProperty("Billing_Days", t.days);
        o.addProperty("Estimated_KM_Price", kmPrice);
        o.addProperty("Total_Night_driver_Allowance", night);
        o.addProperty("Total_Day_Driver_allowances", day);
        o.addProperty("Total_Estimated_Billing", total);
        o.addProperty("Estimated_billing_with_service_tax", withTax);
        o.addProperty("Advance_paid_online", advance(withTax));
        o.addProperty("Service_Tax_percentage", (long) s.setting("service_tax_percent"));
        o.addProperty("Service_Tax_amount", tax);
        o.addProperty("Additional_KM_rate", plain(rate));
        o.addProperty("total_google_km", t.km);
        o.addProperty("display_price_range", withTax);
        o.addProperty("Advance_paid_online_if_any", advance(withTax));
        o.addProperty("P2P_Booking_Commission", commission(total));
        o.addProperty("status", 1);
        return o;
    }

    /** OneWayPricing keys, from the route price before tax or from the chosen price with tax. */
    JsonObject oneWay(Trip t, double routePrice, Long gross) {
        long total = gross == null ? Math.round(routePrice) : Math.round(gross / (1 + tax()));
        long tax = gross == null ? Math.round(total * tax()) : gross - total;
        long withTax = total + tax;
        JsonObject o = new JsonObject();
        o.addProperty("Additiona_Km_Rate", plain(rate(t)));
        o.addProperty("KM_Included_in_route", String.valueOf(t.km));
        o.addProperty("Hours_included", String.valueOf(t.hours));
        o.addProperty("Billing_Days", 1);
        o.addProperty("Driver_allowance", String.valueOf(Math.round(Store.num(t.band, "day_allowance"))));
        o.addProperty("Extra_hour_charges", String.valueOf(Math.round(Store.num(t.band, "hour_rate"))));
        o.addProperty("Route_price", String.valueOf(total));
        o.addProperty("Total_Estimated_Billing", String.valueOf(total));
        o.addProperty("Estimated_billing_with_service_tax", String.valueOf(withTax));
        o.addProperty("Advance_paid_online", advance(withTax));
        o.addProperty("Service_Tax_percentage", String.valueOf((long) s.setting("service_tax_percent")));
        o.addProperty("Service_Tax_amount", String.valueOf(tax));
        o.addProperty("Bufer_Hours", "1");
        o.addProperty("Online_Trasaction_charges", 0);
        o.addProperty("Minimum_Advance_Payment", advance(withTax));
        o.addProperty("Advance_paid_online_if_any", advance(withTax));
        o.addProperty("KulDew_Commission", String.valueOf(commission(total)));
        return o;
    }

    /** LocalPricing keys, from the package price before tax or from the chosen price with tax. */
    JsonObject local(Trip t, double price, Long gross) {
        long total = gross == null ? Math.round(price) : Math.round(gross / (1 + tax()));
        long tax = gross == null ? Math.round(total * tax()) : gross - total;
        long withTax = total + tax;
        JsonObject o = new JsonObject();
        o.addProperty("price", String.valueOf(total));
        o.addProperty("package_hours", String.valueOf(t.hours));
        o.addProperty("package_km", String.valueOf(t.km));
        o.addProperty("Additonal_charges_per_km", plain(rate(t)));
        o.addProperty("Additonal_charges_per_hours", String.valueOf(Math.round(Store.num(t.band, "hour_rate"))));
        o.addProperty("Day_Driver_allowance", "0");
        o.addProperty("Service_Tax", String.valueOf(tax));
        o.addProperty("Online_Trasaction_charges", 0);
        o.addProperty("kuldev_commission", String.valueOf(commission(total)));
        o.addProperty("Bufer_Hours", "0");
        o.addProperty("Total_Estimated_Price", String.valueOf(withTax));
        o.addProperty("Service_Tax_percentage", String.valueOf((long) s.setting("service_tax_percent")));
        o.addProperty("Service_Tax_amount", String.valueOf(tax));
        o.addProperty("Minimum_Advance_Payment", advance(withTax));
        o.addProperty("Advance_paid_online_if_any", advance(withTax));
        return o;
    }

    /** The billing breakdown of the price the customer chose (tax included), for any trip type; null if too low. */
    JsonObject billing(Trip t, long gross) {
        switch (t.type) {
            case "outstation":
                return roundTrip(t, 0, gross);
            case "oneway":
                return oneWay(t, 0, gross);
            default:
                return local(t, 0, gross);
        }
    }

    long advance(long withTax) {
        return Math.round(withTax * s.setting("advance_percent") / 100.0);
    }

    long commission(long total) {
        return Math.round(total * s.setting("commission_percent") / 100.0);
    }

    static String plain(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
