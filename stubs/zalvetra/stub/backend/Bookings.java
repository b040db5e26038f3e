package zalvetra.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.Map;

import static zalvetra.stub.backend.BackendServer.fail;
import static zalvetra.stub.backend.BackendServer.ok;
import static zalvetra.stub.backend.Store.num;
import static zalvetra.stub.backend.Store.str;

/**
 * Part of the stand-in for the app's backend server: bookings (booking/..., wsnew/remove_car_id,
 * search_cars/carratings and get_cancel_confirm_booking). The life of a booking:
 * <ul>
 * <li>newbooking makes an offer at the customer's price (state "offer"); float_bookings sends it to
 * the cars of that band based in the pickup city and free on those dates, and opens the offer
 * window (offer_window_seconds).</li>
 * <li>Each car owner answers after the car's response_seconds (server clock; or at once through
 * BackendServer.acceptOffer/counterOffer): the owner asks the trip's market fare times the car's
 * ask_factor, and accepts when the offer reaches that, else answers with that asking price (a
 * "rejectance": the app can take it by refloating at that price). Answers count as views.</li>
 * <li>allocate_car takes a car whose answer the current price covers; confirm_booking confirms it
 * (state "confirmed", booking_status "1") and assigns the car's driver. A refloat changes the
 * price (and releases an allocated car); float_bookings starts a new round of answers.</li>
 * <li>The ride moves on through BackendServer.advanceRide (booking_status "2" live, "3" completed);
 * a car owner's cancellation (cancelByOwner) leaves the booking "released" with car "0" (status
 * "0", the app offers to refloat it). Customers cancel offers and bookings with a reason ("4").</li>
 * </ul>
 */
final class Bookings {
    private final BackendServer server;
    private final Store s;
    private final Pricing p;

    Bookings(BackendServer server) {
        this.server = server;
        this.s = server.store;
        this.p = server.pricing;
    }

    void register() {
        server.route("booking/newbooking", this::newBooking);
        server.route("booking/float_bookings", this::floatBooking);
        server.route("booking/all_offers", r -> list(r, "offers"));
        server.route("booking/all_bookings", r -> list(r, "bookings"));
        server.route("booking/all_active_upcoming_booking", r -> list(r, "upcoming"));
        server.route("booking/all_active_bookings", this::activeBookings);
        server.route("booking/get_booking_info", r -> info(r, "data"));
        server.route("booking/offer_info_data", r -> info(r, "data"));
        server.route("booking/get_offer_info", r -> info(r, "data1"));
        server.route("booking/get_accepted_cars", r -> answers(r, true));
        server.route("booking/get_rejected_cars", r -> answers(r, false));
        server.route("booking/get_view_cars", this::viewCars);
        server.route("booking/get_time_difference", this::timeLeft);
        server.route("booking/get_cancellation_reasons", r -> ok("Reasons", active("cancellation_reasons")));
        server.route("booking/get_booking_confirmation_reasons", r -> ok("Reasons", active("confirmation_reasons")));
        server.route("booking/get_booking_confirmation_reasons_for_booking", this::submitReason);
        server.route("booking/allocate_car", this::allocate);
        server.route("booking/confirm_booking", this::confirm);
        server.route("booking/cancel_booking", this::cancel);
        server.route("booking/cancel_confirm_booking", this::cancel);
        server.route("booking/get_pricing_array_from_billng_for_refloat", this::reprice);
        server.route("wsnew/remove_car_id", this::removeCar);
        server.route("booking/send_otp_confirmation", this::sendOfferOtp);
        server.route("booking/verify_otp_confirmation", r -> s.otpMatches("offer", r.get("customer_id"), r.get("otp"))
                ? consumed("offer:" + r.get("customer_id"), "OTP verified") : fail("Invalid OTP"));
        server.route("booking/send_otp", this::sendBookingOtp);
        server.route("booking/verify_otp", r -> s.otpMatches("booking", r.get("booking_id"), r.get("otp"))
                ? consumed("booking:" + r.get("booking_id"), "OTP verified") : fail("Invalid OTP"));
        server.route("booking/get_pending_review", this::pendingReview);
        server.route("booking/submit_review", this::submitReview);
        server.route("search_cars/carratings", this::reviews);
        server.route("booking/add_to_favourites", this::favourite);
        server.route("search_cars/get_cancel_confirm_booking", this::ownerCancellations);
    }

    // ---- lookups ----

    JsonObject booking(String id) {
        return s.find("bookings", "booking_id", String.valueOf((int) Store.number(id)));
    }

    private JsonObject car(String id) {
        return s.find("cars", "car_id", id);
    }

    private JsonObject vendor(String id) {
        return s.find("vendors", "vendor_id", id);
    }

    private JsonArray active(String listName) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(listName)) if ("1".equals(str(e.getAsJsonObject(), "is_active"))) out.add(e.deepCopy());
        return out;
    }

    private JsonObject consumed(String otpKey, String message) {
        s.otps.remove(otpKey);
        return ok(message);
    }

    static Pricing.Trip trip(Pricing p, JsonObject b) {
        return p.trip(str(b, "search_type"), str(b, "band_id"), str(b, "from_city"), str(b, "to_city"), str(b, "route"),
                str(b, "iternary"), str(b, "package_name"), str(b, "from_date"), str(b, "to_date"), str(b, "only_drop"));
    }

    /** Dates as epoch seconds (the app's From_date/To_date): pickup at its time, the trip held to the end of the last day. */
    private static void stamp(JsonObject b) {
        Date from = Store.parseDate(str(b, "from_date"));
        Date to = Store.parseDate(str(b, "to_date"));
        long start = from.getTime() / 1000 + Store.minutesOf(str(b, "pickup_time")) * 60L;
        b.addProperty("from_ts", start);
        b.addProperty("to_ts", Math.max(start, (to == null ? from : to).getTime() / 1000 + 86399));
    }

    /** True when a confirmed or running trip other than exceptBooking holds the car within [start, end] (seconds). */
    static boolean busy(Store s, String carId, long start, long end, int exceptBooking) {
        for (JsonElement e : s.list("bookings")) {
            JsonObject b = e.getAsJsonObject();
            String state = str(b, "state");
            if (!carId.equals(str(b, "car_id")) || (int) num(b, "booking_id") == exceptBooking) continue;
            if ((state.equals("confirmed") || state.equals("live")) && num(b, "from_ts") <= end && num(b, "to_ts") >= start) return true;
        }
        return false;
    }

    static void completeSeeded(Store s, JsonObject b) {
        Pricing p = new Pricing(s);
        stamp(b);
        Pricing.Trip t = trip(p, b);
        b.addProperty("base_fare", p.marketGross(t));
        JsonObject billing = p.billing(t, Math.round(num(b, "total_payment")));
        b.addProperty("pricing_array", billing == null ? "{}" : billing.toString());
        b.addProperty("booking_no", s.randomDigits(4));
        if (!b.has("float_cars")) b.add("float_cars", new JsonArray());
        if (!b.has("responses")) b.add("responses", new JsonObject());
        if (str(b, "state").equals("completed")) {
            JsonObject car = s.find("cars", "car_id", str(b, "car_id"));
            b.addProperty("driver_name", str(car, "driver_name"));
            b.addProperty("driver_mobile_no", str(car, "driver_mobile_no"));
            b.addProperty("ride_status", "4");
        }
    }

    // ---- the offer round ----

    private long askingPrice(JsonObject b, JsonObject car) {
        return Math.round(num(b, "base_fare") * num(car, "ask_factor"));
    }

    /** Records the answers of the cars whose time has come within the offer window. */
    void settle(JsonObject b) {
        if (!str(b, "state").equals("offer") || num(b, "floated_at") == 0) return;
        long window = (long) s.setting("offer_window_seconds") * 1000;
        JsonObject answers = b.getAsJsonObject("responses");
        for (JsonElement e : b.getAsJsonArray("float_cars")) {
            String carId = e.getAsString();
            JsonObject car = car(carId);
            long delay = Math.round(num(car, "response_seconds") * 1000);
            if (answers.has(carId) || delay > window || (long) num(b, "floated_at") + delay > s.now()) continue;
            long asking = askingPrice(b, car);
            record(b, car, Math.max(asking, Math.round(num(b, "total_payment"))));
        }
    }

    private void record(JsonObject b, JsonObject car, long price) {
        JsonObject a = new JsonObject();
        a.addProperty("price", price);
        a.addProperty("at", s.now());
        b.getAsJsonObject("responses").add(str(car, "car_id"), a);
        JsonObject v = vendor(str(car, "vendor_id"));
        boolean accepted = price <= num(b, "total_payment");
        s.notify(str(b, "booker_id"), accepted ? "Offer accepted" : "Offer viewed",
                str(v, "firm_name") + (accepted ? " accepted your offer of ₹" + str(b, "total_payment")
                        : " can do the trip for ₹" + price), str(b, "booking_id"), str(v, "vendor_id"));
    }

    /** BackendServer.acceptOffer / counterOffer: a car owner answers now. */
    static void respond(BackendServer server, int bookingId, String carId, Long price) {
        Bookings bk = new Bookings(server);
        JsonObject b = bk.booking(String.valueOf(bookingId));
        JsonObject car = bk.car(carId);
        if (b == null || car == null) throw new IllegalArgumentException("no booking " + bookingId + " or car " + carId);
        if (!str(b, "state").equals("offer") || num(b, "floated_at") == 0) throw new IllegalStateException("booking " + bookingId + " is not floated");
        if (!b.getAsJsonArray("float_cars").contains(new com.google.gson.JsonPrimitive(carId))) {
            throw new IllegalStateException("car " + carId + " did not get booking " + bookingId);
        }
        bk.record(b, car, price == null ? Math.round(num(b, "total_payment")) : price);
    }

    // ---- create, float, list ----

    private JsonObject newBooking(BackendServer.Req r) {
        JsonObject user = s.user(r.get(" booker_id", "booker_id"));
        if (user == null) return fail("Customer not found");
        if (!"0".equals(str(user, "is_block"))) return fail("Your account is blocked for bookings");
        for (JsonElement e : s.list("bookings")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "booker_id").equals(str(user, "customer_id")) && str(o, "state").equals("offer")) {
                return fail("You already have an active offer");
            }
        }
        long price = Math.round(Store.number(r.get("total_payment")));
        if (price <= 0) return fail("Choose a price");
        if (Store.parseDate(r.get("from_date")) == null) return fail("Select a valid pickup date");
        JsonObject b = new JsonObject();
        int id = s.newBookingId();
        b.addProperty("booking_id", id);
        b.addProperty("booker_id", str(user, "customer_id"));
        b.addProperty("search_type", Pricing.normalType(r.get("search_type")));
        JsonObject band = s.band(r.get("band_name"));
        b.addProperty("band_id", band == null ? "" : str(band, "id"));
        for (String k : new String[]{"from_city", "to_city", "route", "iternary", "package_name", "pickup_location", "from_date",
                "to_date", "pickup_time", "traveller_no", "traveller_name", "remark", "discount_type", "discount",
                "booking_medium", "booking_type", "only_drop", "is_lumpsum", "comission", "is_permit_included", "paid_payment"}) {
            b.addProperty(k, r.get(k));
        }
        b.addProperty("is_toll_included", r.get(" is_toll_included", "is_toll_included"));
        b.addProperty("is_discount", r.get(" is_discount", "is_discount"));
        Pricing.Trip t = trip(p, b);
        if (t.error != null) return fail(t.error);
        b.addProperty("total_payment", String.valueOf(price));
        JsonObject billing = p.billing(t, price);
        String sent = r.get("pricing_array");
        b.addProperty("pricing_array", !sent.isEmpty() ? sent : billing == null ? "{}" : billing.toString());
        b.addProperty("base_fare", p.marketGross(t));
        b.addProperty("booking_no", s.randomDigits(4));
        b.addProperty("state", "offer");
        b.addProperty("car_id", "0");
        b.addProperty("floated_at", 0);
        b.add("float_cars", new JsonArray());
        b.add("responses", new JsonObject());
        b.addProperty("ride_status", "0");
        stamp(b);
        s.list("bookings").add(b);
        JsonObject o = ok("Booking created");
        o.addProperty("booking_id", id);
        return o;
    }

    private JsonObject floatBooking(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        if (!str(b, "state").equals("offer")) return fail("This booking can no longer be floated");
        if (!"1".equals(r.get("is_float"))) {
            b.addProperty("floated_at", 0);
            return ok("Offer withdrawn");
        }
        JsonArray cars = new JsonArray();
        JsonObject city = s.city(str(b, "from_city"));
        for (JsonElement e : s.list("cars")) {
            JsonObject c = e.getAsJsonObject();
            if (city != null && s.city(str(c, "city")) == city && str(c, "band_id").equals(str(b, "band_id"))
                    && !busy(s, str(c, "car_id"), (long) num(b, "from_ts"), (long) num(b, "to_ts"), -1)) {
                cars.add(str(c, "car_id"));
            }
        }
        b.addProperty("floated_at", s.now());
        b.add("float_cars", cars);
        b.add("responses", new JsonObject());
        s.notify(str(b, "booker_id"), "Offer shared", "Your offer of ₹" + str(b, "total_payment") + " was shared with "
                + cars.size() + " car owner(s)", str(b, "booking_id"), "");
        JsonObject o = ok("Offer shared with " + cars.size() + " car owner(s)");
        o.addProperty("cars_found", cars.size());
        o.addProperty("booking_id", (int) num(b, "booking_id"));
        return o;
    }

    /** booking_status of the app: "0" car released, "1" confirmed, "2" live, "3" completed, "4" cancelled. */
    private static String status(JsonObject b) {
        switch (str(b, "state")) {
            case "released": return "0";
            case "confirmed": return "1";
            case "live": return "2";
            case "completed": return "3";
            case "cancelled": return "4";
            default: return "";
        }
    }

    /** offers: the customer's bookings not yet confirmed; bookings: all others; upcoming: confirmed ones not yet started. */
    private JsonObject list(BackendServer.Req r, String which) {
        String customer = r.get("customer_id");
        if (s.user(customer) == null) return fail("Customer not found");
        JsonArray out = new JsonArray();
        JsonArray all = s.list("bookings");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject b = all.get(i).getAsJsonObject();
            if (!customer.equals(str(b, "booker_id"))) continue;
            String state = str(b, "state");
            boolean take = which.equals("offers") ? state.equals("offer")
                    : which.equals("upcoming") ? state.equals("confirmed") : !state.equals("offer");
            if (take) out.add(bookingJson(b, false));
        }
        if (which.equals("offers") && out.size() == 0) return fail("No active offers");
        if (which.equals("upcoming") && out.size() == 0) return fail("No upcoming bookings");
        return ok("Bookings", out);
    }

    /** Floated offers whose window is still open (a refloat of another booking waits for them). */
    private JsonObject activeBookings(BackendServer.Req r) {
        JsonArray ids = new JsonArray();
        long window = (long) s.setting("offer_window_seconds") * 1000;
        for (JsonElement e : s.list("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (r.get("customer_id").equals(str(b, "booker_id")) && str(b, "state").equals("offer")
                    && num(b, "floated_at") > 0 && num(b, "floated_at") + window > s.now()) {
                ids.add(str(b, "booking_id"));
            }
        }
        return ids.size() == 0 ? fail("No active bookings") : ok("Active bookings", ids);
    }

    private JsonObject info(BackendServer.Req r, String field) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        if (field.equals("data1") && str(b, "state").equals("cancelled")) return fail("This offer was cancelled");
        JsonArray list = new JsonArray();
        list.add(bookingJson(b, true));
        JsonObject o = ok("Booking");
        o.add(field, list);
        return o;
    }

    /** Cars whose answer the current price covers (accepted), or whose asking price is above it. */
    private JsonObject answers(BackendServer.Req r, boolean accepted) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        settle(b);
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("responses").entrySet()) {
            boolean covered = e.getValue().getAsJsonObject().get("price").getAsLong() <= num(b, "total_payment");
            if (covered == accepted) out.add(acceptedCar(car(e.getKey())));
        }
        return ok(accepted ? "Accepted cars" : "Cars asking a higher price", out);
    }

    private JsonObject viewCars(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        settle(b);
        JsonArray viewers = new JsonArray();
        for (String carId : b.getAsJsonObject("responses").keySet()) viewers.add(carId);
        JsonObject o = ok("Views", viewers);
        o.addProperty("float_count", String.valueOf(b.getAsJsonArray("float_cars").size()));
        o.addProperty("view_count", String.valueOf(viewers.size()));
        return o;
    }

    private JsonObject timeLeft(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        long left = 0;
        if (str(b, "state").equals("offer") && num(b, "floated_at") > 0) {
            left = Math.max(0, (long) num(b, "floated_at") + (long) s.setting("offer_window_seconds") * 1000 - s.now());
        }
        JsonObject d = new JsonObject();
        d.addProperty("milliseconds", left);
        return ok("Time left", d);
    }

    // ---- choose a car, confirm ----

    private JsonObject submitReason(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        if (!r.get("confirmation_reason_id").isEmpty() && s.find("confirmation_reasons", "id", r.get("confirmation_reason_id")) == null) {
            return fail("Select a reason");
        }
        settle(b);
        if (!b.getAsJsonObject("responses").has(r.get("car_id"))) return fail("This car has not answered your offer");
        b.addProperty("confirmation_reason_id", r.get("confirmation_reason_id"));
        b.addProperty("confirmation_reason", r.get("confirmation_reason"));
        return ok("Reason saved");
    }

    private JsonObject allocate(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        if (!str(b, "state").equals("offer")) return fail("This booking is already " + str(b, "state"));
        settle(b);
        JsonElement answer = b.getAsJsonObject("responses").get(r.get("car_id"));
        if (answer == null) return fail("This car has not accepted your offer");
        if (answer.getAsJsonObject().get("price").getAsLong() > num(b, "total_payment")) {
            return fail("This car asks ₹" + answer.getAsJsonObject().get("price").getAsLong() + "; refloat at that price first");
        }
        if (busy(s, r.get("car_id"), (long) num(b, "from_ts"), (long) num(b, "to_ts"), (int) num(b, "booking_id"))) {
            return fail("This car was booked by someone else meanwhile");
        }
        b.addProperty("car_id", r.get("car_id"));
        return ok("Car allocated");
    }

    private JsonObject confirm(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        if (!str(b, "state").equals("offer") || str(b, "car_id").equals("0")) return fail("Choose a car first");
        JsonObject car = car(str(b, "car_id"));
        b.addProperty("state", "confirmed");
        b.addProperty("floated_at", 0);
        b.addProperty("driver_name", str(car, "driver_name"));
        b.addProperty("driver_mobile_no", str(car, "driver_mobile_no"));
        JsonObject v = vendor(str(car, "vendor_id"));
        s.notify(str(b, "booker_id"), "Booking confirmed", str(v, "firm_name") + " will drive you in their "
                + str(car, "model_name") + " (" + str(car, "Car_Number") + ")", str(b, "booking_id"), str(v, "vendor_id"));
        JsonObject link = new JsonObject();
        link.addProperty("link", s.baseUrl + "receipt/" + str(b, "booking_id"));
        return ok("Booking confirmed", link);
    }

    private JsonObject cancel(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        if (!str(b, "booker_id").equals(r.get("booker_id"))) return fail("This booking is not yours");
        String reason = r.get("cancellation_reason_id");
        if (!reason.isEmpty() && s.find("cancellation_reasons", "id", reason) == null
                && s.find("cancellation_reasons", "reasons", reason) == null) {
            return fail("Select a reason");
        }
        String state = str(b, "state");
        if (state.equals("live") || state.equals("completed") || state.equals("cancelled")) {
            return fail("A " + (state.equals("live") ? "running" : state) + " booking cannot be cancelled");
        }
        b.addProperty("state", "cancelled");
        b.addProperty("floated_at", 0);
        b.addProperty("cancellation_reason_id", reason);
        s.notify(str(b, "booker_id"), "Booking cancelled", "Booking #" + str(b, "booking_id") + " was cancelled", str(b, "booking_id"), "");
        return ok("Booking cancelled");
    }

    /** A refloat at a new price (the price the customer chose, tax included): the billing is redone, a car released. */
    private JsonObject reprice(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        String state = str(b, "state");
        if (!state.equals("offer") && !state.equals("released") && !state.equals("confirmed")) {
            return fail("A " + state + " booking cannot be refloated");
        }
        long price = Math.round(Store.number(r.get("rate")));
        if (price <= 0) return fail("Choose a price");
        JsonObject billing = p.billing(trip(p, b), price);
        if (billing == null) return fail("The price does not cover the driver allowances");
        b.addProperty("total_payment", String.valueOf(price));
        b.addProperty("pricing_array", billing.toString());
        if (!state.equals("offer")) {
            b.addProperty("car_id", "0");
            b.addProperty("state", "offer");
            b.addProperty("floated_at", 0);
        }
        return ok("Price updated to ₹" + price);
    }

    /** Sent without a body by the app; with a booking_id (form or JSON) it releases that booking's car. */
    private JsonObject removeCar(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return ok("The car is released when the booking is refloated");
        if (!str(b, "state").equals("confirmed")) return fail("No car to release");
        b.addProperty("state", "released");
        b.addProperty("car_id", "0");
        return ok("Car released");
    }

    private JsonObject sendOfferOtp(BackendServer.Req r) {
        JsonObject u = s.user(r.get("customer_id"));
        if (u == null) return fail("Customer not found");
        String to = r.get("mobile").isEmpty() ? str(u, "customer_mobile_number") : r.get("mobile");
        s.issueOtp("offer", str(u, "customer_id"), to);
        return ok("OTP sent to " + to);
    }

    private JsonObject sendBookingOtp(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        String to = r.get("mobile").isEmpty() ? str(s.user(str(b, "booker_id")), "customer_mobile_number") : r.get("mobile");
        s.issueOtp("booking", str(b, "booking_id"), to);
        return ok("OTP sent to " + to);
    }

    // ---- after the ride ----

    static void advanceRide(BackendServer server, int bookingId) {
        Store s = server.store;
        JsonObject b = new Bookings(server).booking(String.valueOf(bookingId));
        if (b == null) throw new IllegalArgumentException("no booking " + bookingId);
        String state = str(b, "state"), ride = str(b, "ride_status");
        String id = str(b, "booking_id"), customer = str(b, "booker_id");
        if (state.equals("confirmed") && ride.equals("0")) {
            b.addProperty("ride_status", "1");
            s.notify(customer, "Driver on the way", str(b, "driver_name") + " has started from the garage", id, "");
        } else if (state.equals("confirmed") && ride.equals("1")) {
            b.addProperty("ride_status", "2");
            b.addProperty("ride_start_otp", s.randomDigits(4));
            s.notify(customer, "Driver has arrived", "Share the ride start code " + str(b, "ride_start_otp") + " with your driver", id, "");
        } else if (state.equals("confirmed")) {
            b.addProperty("state", "live");
            b.addProperty("ride_status", "3");
            b.addProperty("end_km_otp", s.randomDigits(4));
        } else if (state.equals("live")) {
            b.addProperty("state", "completed");
            b.addProperty("ride_status", "4");
            s.notify(customer, "Rate your trip", "How was your trip #" + id + "?", id, "");
            JsonObject ev = new JsonObject();
            ev.addProperty("id", s.newEventId());
            ev.addProperty("event_type", "1");
            ev.addProperty("booking_id", id);
            ev.addProperty("screen_name", "2");
            ev.addProperty("user_type", "2");
            ev.addProperty("customer_id", customer);
            ev.addProperty("expiry_date", Store.format(s.now() + 7 * 86400000L, "yyyy-MM-dd"));
            ev.addProperty("link", "");
            ev.addProperty("title", "Review your trip");
            ev.addProperty("description", "Tell other travellers about trip #" + id);
            ev.addProperty("image", "");
            s.list("events").add(ev);
        } else {
            throw new IllegalStateException("booking " + bookingId + " is " + state);
        }
    }

    static void cancelByOwner(BackendServer server, int bookingId) {
        JsonObject b = new Bookings(server).booking(String.valueOf(bookingId));
        if (b == null || !str(b, "state").equals("confirmed")) throw new IllegalStateException("booking " + bookingId + " is not confirmed");
        b.addProperty("state", "released");
        b.addProperty("car_id", "0");
        b.addProperty("owner_cancelled", "1");
        server.store.notify(str(b, "booker_id"), "Booking cancelled by the car owner",
                "Refloat booking #" + bookingId + " to find another car", String.valueOf(bookingId), "");
    }

    /**
     * Status 1 while a booking that a car owner cancelled waits, released, for the customer to
     * refloat or cancel it (the home page asks twice as it starts, so a read does not clear it).
     */
    private JsonObject ownerCancellations(BackendServer.Req r) {
        int n = 0;
        for (JsonElement e : s.list("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (r.get("customer_id").equals(str(b, "booker_id")) && "1".equals(str(b, "owner_cancelled"))
                    && str(b, "state").equals("released")) {
                n++;
            }
        }
        return n == 0 ? fail("No cancelled bookings") : ok(n + " booking(s) cancelled by the car owner");
    }

    private JsonObject pendingReview(BackendServer.Req r) {
        JsonArray all = s.list("bookings");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject b = all.get(i).getAsJsonObject();
            if (r.get("customer_id").equals(str(b, "booker_id")) && str(b, "state").equals("completed") && str(b, "booking_ratings").isEmpty()) {
                return ok("Pending review", bookingJson(b, false));
            }
        }
        return fail("No pending review");
    }

    private JsonObject submitReview(BackendServer.Req r) {
        JsonObject b = booking(r.get("booking_id"));
        if (b == null) return fail("Booking not found");
        if (!str(b, "state").equals("completed")) return fail("Only a completed trip can be reviewed");
        if (!str(b, "car_id").equals(r.get("car_id"))) return fail("This car did not drive this trip");
        double rating = Store.number(r.get("rating"));
        if (rating < 1 || rating > 5) return fail("Rate from 1 to 5");
        b.addProperty("booking_ratings", r.get("rating"));
        b.addProperty("feedback", r.get("feedback"));
        JsonObject u = s.user(str(b, "booker_id"));
        JsonObject review = new JsonObject();
        review.addProperty("car_id", r.get("car_id"));
        review.addProperty("booking_id", str(b, "booking_id"));
        review.addProperty("rating", r.get("rating"));
        review.addProperty("feedback", r.get("feedback"));
        review.addProperty("booker_name", str(u, "customer_name"));
        review.addProperty("booker_email", str(u, "customer_email_address"));
        review.addProperty("booker_mobile", str(u, "customer_mobile_number"));
        s.list("reviews").add(review);
        return ok("Thank you for your review");
    }

    private JsonArray reviewsOf(String carId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("reviews")) {
            JsonObject v = e.getAsJsonObject();
            if (!carId.equals(str(v, "car_id"))) continue;
            JsonObject info = new JsonObject();
            info.addProperty("booking_primary_id", str(v, "booking_id"));
            info.addProperty("booker_name", str(v, "booker_name"));
            info.addProperty("booker_email", str(v, "booker_email"));
            info.addProperty("booker_mobile", str(v, "booker_mobile"));
            JsonObject o = new JsonObject();
            o.addProperty("car_id", carId);
            o.addProperty("rating", str(v, "rating"));
            o.addProperty("feedback", str(v, "feedback"));
            o.addProperty("reviewer_info", info.toString());
            out.add(o);
        }
        return out;
    }

    private JsonObject reviews(BackendServer.Req r) {
        if (car(r.get("car_id")) == null) return fail("Car not found");
        JsonArray list = reviewsOf(r.get("car_id"));
        return list.size() == 0 ? fail("No reviews yet for this car") : ok("Reviews", list);
    }

    /** Mean rating of the reviews of the cars given ("" when none), one decimal. */
    private String rating(String... carIds) {
        double sum = 0;
        int n = 0;
        for (String id : carIds) {
            for (JsonElement e : reviewsOf(id)) {
                sum += num(e.getAsJsonObject(), "rating");
                n++;
            }
        }
        return n == 0 ? "0" : String.valueOf(Math.round(sum * 10 / n) / 10.0);
    }

    private String vendorRating(String vendorId) {
        JsonArray cars = new JsonArray();
        for (JsonElement e : s.list("cars")) if (vendorId.equals(str(e.getAsJsonObject(), "vendor_id"))) cars.add(str(e.getAsJsonObject(), "car_id"));
        String[] ids = new String[cars.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = cars.get(i).getAsString();
        return rating(ids);
    }

    private boolean isFavourite(String customerId, String vendorId) {
        for (JsonElement e : s.list("favourites")) {
            JsonObject f = e.getAsJsonObject();
            if (customerId.equals(str(f, "customer_id")) && vendorId.equals(str(f, "vendor_id"))) return true;
        }
        return false;
    }

    private JsonObject favourite(BackendServer.Req r) {
        String customer = r.get("customer_id"), vendorId = r.get("vendor_id");
        if (s.user(customer) == null) return fail("Customer not found");
        JsonObject v = vendor(vendorId);
        if (v == null) return fail("Car owner not found");
        JsonArray favs = s.list("favourites");
        for (int i = favs.size() - 1; i >= 0; i--) {
            JsonObject f = favs.get(i).getAsJsonObject();
            if (customer.equals(str(f, "customer_id")) && vendorId.equals(str(f, "vendor_id"))) favs.remove(i);
        }
        if (!"1".equals(r.get("status"))) return ok("Removed " + str(v, "firm_name") + " from your favourites");
        JsonObject f = new JsonObject();
        f.addProperty("customer_id", customer);
        f.addProperty("vendor_id", vendorId);
        f.addProperty("type", r.get("type"));
        favs.add(f);
        return ok("Added " + str(v, "firm_name") + " to your favourites");
    }

    // ---- the app's shapes ----

    private static final String[] IMAGES = {"Front", "Back", "Side_left", "Side_rigth", "Interior_Front", "Interior_Back"};

    private static void images(JsonObject out, JsonObject car) {
        for (String k : IMAGES) out.addProperty(k, car == null ? "" : str(car, "car_id") + "_" + k.toLowerCase() + ".png");
    }

    /** AcceptedCars. */
    private JsonObject acceptedCar(JsonObject car) {
        JsonObject band = s.band(str(car, "band_id"));
        JsonObject v = vendor(str(car, "vendor_id"));
        JsonObject o = new JsonObject();
        o.addProperty("model", str(car, "model_name"));
        o.addProperty("car_id", str(car, "car_id"));
        o.addProperty("make", str(car, "make_name"));
        o.addProperty("ratings", rating(str(car, "car_id")));
        o.addProperty("band_name", str(band, "master_name"));
        o.addProperty("provider", str(v, "firm_name"));
        o.addProperty("vendor_rating", vendorRating(str(v, "vendor_id")));
        images(o, car);
        return o;
    }

    /** CarDetailsResponse of a car that answered booking b. */
    private JsonObject carDetails(JsonObject b, JsonObject car, long price) {
        JsonObject band = s.band(str(car, "band_id"));
        JsonObject v = vendor(str(car, "vendor_id"));
        JsonObject o = new JsonObject();
        o.addProperty("booking_id", str(b, "booking_id"));
        o.addProperty("vendor_id", str(v, "vendor_id"));
        o.addProperty("car_id", str(car, "car_id"));
        images(o, car);
        o.addProperty("rating", rating(str(car, "car_id")));
        o.addProperty("make_name", str(car, "make_name"));
        o.addProperty("model_name", str(car, "model_name"));
        o.addProperty("no_of_seats", str(band, "seats"));
        o.addProperty("master_name", str(band, "master_name"));
        o.addProperty("car_band_name", str(band, "car_band_name"));
        o.addProperty("models", str(band, "models"));
        o.addProperty("bags", str(band, "bags"));
        o.addProperty("seats", str(band, "seats"));
        o.addProperty("vendor_name", str(v, "vendor_name"));
        o.addProperty("firm_name", str(v, "firm_name"));
        o.addProperty("vendor_rating", vendorRating(str(v, "vendor_id")));
        o.addProperty("toll", "0");
        o.addProperty("mobile_1", str(v, "mobile_1"));
        o.addProperty("Registration_date", str(car, "Registration_date"));
        o.addProperty("km_driven", str(car, "km_driven"));
        o.addProperty("Car_Number", str(car, "Car_Number"));
        o.addProperty("No_of_Passengers", str(car, "No_of_Passengers"));
        o.addProperty("features", str(car, "features"));
        o.addProperty("is_favourite", isFavourite(str(b, "booker_id"), str(v, "vendor_id")) ? "1" : "0");
        int trips = 0;
        for (JsonElement e : s.list("bookings")) {
            JsonObject other = e.getAsJsonObject();
            if (str(car, "car_id").equals(str(other, "car_id")) && !str(other, "state").equals("offer")) trips++;
        }
        o.addProperty("accepted_count", String.valueOf(trips));
        o.addProperty("accepted_price", String.valueOf(price));
        o.addProperty("is_rejectance", price > num(b, "total_payment") ? "1" : "0");
        o.addProperty("is_gold_member", str(v, "is_gold_member"));
        o.addProperty("Fuel", str(car, "Fuel"));
        o.addProperty("random_no", str(car, "Car_Number"));
        o.add("reviews", reviewsOf(str(car, "car_id")));
        return o;
    }

    /** AllBookingResponse (and the upcoming-booking list, which also reads car_id). */
    JsonObject bookingJson(JsonObject b, boolean withCars) {
        settle(b);
        JsonObject band = s.band(str(b, "band_id"));
        JsonObject car = car(str(b, "car_id"));
        JsonObject v = car == null ? null : vendor(str(car, "vendor_id"));
        Pricing.Trip t = trip(p, b);
        String id = str(b, "booking_id");
        double[] from = s.point(str(b, "from_city"));
        double[] to = s.point(str(b, "to_city"));
        JsonObject o = new JsonObject();
        o.addProperty("booking_id", id);
        o.addProperty("Car_id", car == null ? "0" : str(car, "car_id"));
        o.addProperty("car_id", car == null ? "0" : str(car, "car_id"));
        o.addProperty("Travel_type", t.type == null ? "" : t.travelType());
        o.addProperty("Booking_type", str(b, "booking_type"));
        o.addProperty("From_date", (long) num(b, "from_ts"));
        o.addProperty("To_date", (long) num(b, "to_ts"));
        o.addProperty("From_city", str(b, "from_city"));
        o.addProperty("To_city", str(b, "to_city"));
        o.addProperty("from_latitude", from == null ? "" : String.valueOf(from[0]));
        o.addProperty("from_longitude", from == null ? "" : String.valueOf(from[1]));
        o.addProperty("to_latitude", to == null ? "" : String.valueOf(to[0]));
        o.addProperty("to_longitude", to == null ? "" : String.valueOf(to[1]));
        o.addProperty("Pickup_location", str(b, "pickup_location"));
        o.addProperty("Pickup_time", str(b, "pickup_time"));
        o.addProperty("Type_of_car", str(band, "master_name"));
        o.addProperty("Total_payment", str(b, "total_payment"));
        o.addProperty("is_canceled", str(b, "state").equals("cancelled") ? "1" : "0");
        o.addProperty("transaction_id", "");
        o.addProperty("is_toll_included", str(b, "is_toll_included"));
        o.addProperty("is_permit_included", str(b, "is_permit_included"));
        o.addProperty("master_name", str(band, "master_name"));
        o.addProperty("car_band_name", str(band, "car_band_name"));
        o.addProperty("models", str(band, "models"));
        o.addProperty("rank", str(band, "id"));
        o.addProperty("bags", str(band, "bags"));
        o.addProperty("seats", str(band, "seats"));
        o.addProperty("ride_status", str(b, "ride_status"));
        o.addProperty("full_address", str(b, "pickup_location"));
        // The band's picture as a full address (the app hands it to Picasso as it is, which refuses an empty one).
        o.addProperty("image_path", s.baseUrl + "uploads/bands/" + str(band, "id") + ".png");
        o.addProperty("review_count", String.valueOf(car == null ? 0 : reviewsOf(str(car, "car_id")).size()));
        o.addProperty("remarks", str(b, "remark"));
        o.addProperty("total_toll_amount", "0");
        o.addProperty("booking_reference_no", "ZT" + id);
        o.addProperty("Paid_payment", str(b, "paid_payment").isEmpty() ? "0" : str(b, "paid_payment"));
        o.addProperty("due_payment", String.valueOf(Math.round(num(b, "total_payment") - num(b, "paid_payment"))));
        o.addProperty("booker_id", str(b, "booker_id"));
        o.addProperty("pricing_array", str(b, "pricing_array"));
        JsonArray offered = new JsonArray(), higher = new JsonArray();
        if (withCars) {
            for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("responses").entrySet()) {
                long price = e.getValue().getAsJsonObject().get("price").getAsLong();
                JsonObject details = carDetails(b, car(e.getKey()), price);
                offered.add(details);
                if (price > num(b, "total_payment")) higher.add(details.deepCopy());
            }
        }
        o.add("car_details", offered);
        o.add("rejected_car_details", higher);
        boolean confirmed = !str(b, "state").equals("offer") && car != null;
        o.addProperty("is_trip_accepted", confirmed ? "1" : "0");
        o.addProperty("is_driver_action_taken", Store.number(str(b, "ride_status")) >= 1 ? "1" : "0");
        o.addProperty("firm_name", str(v, "firm_name"));
        o.addProperty("mobile_1", str(v, "mobile_1"));
        o.addProperty("mobile_2", str(v, "mobile_2"));
        o.addProperty("vendor_rating", v == null ? "0" : vendorRating(str(v, "vendor_id")));
        if (confirmed) {
            o.addProperty("driver_name", str(b, "driver_name"));
            o.addProperty("driver_mobile_no", str(b, "driver_mobile_no"));
        }
        o.addProperty("driver_allotment_status", !confirmed ? "0" : Store.number(str(b, "ride_status")) >= 1 ? "3" : "1");
        o.addProperty("booking_status", status(b));
        o.addProperty("receipt", s.baseUrl + "receipt/" + id);
        String route = str(b, "route");
        if (t.type != null && t.type.equals("outstation") && !route.contains("|")) route = str(b, "from_city") + "|" + str(b, "to_city");
        o.addProperty("route_details", route);
        o.addProperty("package_details", str(b, "package_name"));
        o.addProperty("Front", car == null ? "" : str(car, "car_id") + "_front.png");
        o.addProperty("model_name", str(car, "model_name"));
        o.addProperty("make_name", str(car, "make_name"));
        o.addProperty("features", str(car, "features"));
        JsonObject after = new JsonObject();
        after.addProperty("total_payment", str(b, "total_payment"));
        after.addProperty("booking_id", id);
        o.addProperty("pricing_array_after_ride_done", after.toString());
        o.addProperty("vendor_id", str(v, "vendor_id"));
        o.addProperty("is_favourite", v != null && isFavourite(str(b, "booker_id"), str(v, "vendor_id")) ? "1" : "0");
        o.addProperty("ride_start_otp", str(b, "ride_status").equals("2") ? str(b, "ride_start_otp") : "");
        o.addProperty("end_km_otp", str(b, "state").equals("live") ? str(b, "end_km_otp") : "");
        // Left out until the customer rates the trip: the app reads null as "not reviewed yet".
        if (!str(b, "booking_ratings").isEmpty()) {
            o.addProperty("feedback", str(b, "feedback"));
            o.addProperty("booking_ratings", str(b, "booking_ratings"));
        }
        o.addProperty("is_drop", str(b, "only_drop").isEmpty() ? "0" : str(b, "only_drop"));
        o.addProperty("booking_no", str(b, "state").equals("offer") ? str(b, "booking_no") : "");
        return o;
    }
}
