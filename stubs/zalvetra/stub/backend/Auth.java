package zalvetra.stub.backend;

import com.google.gson.JsonObject;

import java.util.Locale;

import static zalvetra.stub.backend.BackendServer.fail;
import static zalvetra.stub.backend.BackendServer.ok;
import static zalvetra.stub.backend.Store.str;

/**
 * Part of the stand-in for the app's backend server: accounts (admin/...). Users register with a
 * phone number and email that no one else has, log in with their password or with the last login
 * code sent to their phone, reset a forgotten password with a code, change it, and edit their
 * profile. Codes are 4 random digits, kept per purpose and number: the registration code is
 * returned in the envelope's "otp" (the app compares it itself); login and reset codes are only
 * "sent" (BackendServer.lastOtp reads them) and checked here. A login code stays valid until the
 * next one is issued, since the app keeps it as the stored password for the next start.
 */
final class Auth {
    private final BackendServer server;
    private final Store s;

    Auth(BackendServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("admin/country_code", r -> ok("Country codes", s.list("countries").deepCopy()));
        server.route("admin/check_for_already_email_or_phone_for_customer", this::checkExisting);
        server.route("admin/otp_for_customer_registration", this::registrationOtp);
        server.route("admin/customer_registration", this::registerUser);
        server.route("admin/customer_login", this::login);
        server.route("admin/otp_for_customer_login", this::loginOtp);
        server.route("admin/forgot_password", this::forgotPassword);
        server.route("admin/verify_otp_for_customer", this::verifyResetOtp);
        server.route("admin/update_customer_password", this::updatePassword);
        server.route("admin/change_password", this::changePassword);
        server.route("admin/update_customers_profile", this::updateProfile);
    }

    /** Status 1 when neither the number nor the email is taken (the app then goes on registering). */
    private JsonObject checkExisting(BackendServer.Req r) {
        String mobile = r.get("mobile_no"), email = r.get("email");
        if (mobile.isEmpty() && email.isEmpty()) return fail("Enter a mobile number or an email address");
        if (s.userByMobile(mobile) != null) return fail("Mobile number is already registered");
        if (s.userByEmail(email) != null) return fail("Email address is already registered");
        return ok("Not registered yet");
    }

    private JsonObject registrationOtp(BackendServer.Req r) {
        String mobile = r.get("mobile_no"), email = r.get("email");
        String to = mobile.isEmpty() ? email : mobile;
        if (to.isEmpty()) return fail("Enter a mobile number or an email address");
        if (s.userByMobile(mobile) != null || s.userByEmail(email) != null) return fail("Already registered, please log in");
        JsonObject o = ok(mobile.isEmpty() ? "OTP sent to your email" : "OTP sent to your mobile number");
        o.addProperty("otp", s.issueOtp("registration", to, to));
        return o;
    }

    private JsonObject registerUser(BackendServer.Req r) {
        String name = r.get("customer_name"), mobile = r.get("customer_mobile_number"), email = r.get("customer_email");
        String password = r.get("password"), referral = r.get("customer_referral");
        if (name.isEmpty() || mobile.isEmpty() || password.isEmpty()) return fail("Name, mobile number and password are required");
        if (s.userByMobile(mobile) != null) return fail("Mobile number is already registered");
        if (!email.isEmpty() && s.userByEmail(email) != null) return fail("Email address is already registered");
        JsonObject referrer = referral.isEmpty() ? null : s.find("users", "referrel_code", referral);
        JsonObject u = new JsonObject();
        String id = s.newCustomerId();
        u.addProperty("id", s.newUserRow());
        u.addProperty("customer_id", id);
        u.addProperty("customer_name", name);
        u.addProperty("customer_mobile_number", mobile);
        u.addProperty("country_code", r.get("country_code"));
        u.addProperty("mob_key", r.get("mob_key"));
        u.addProperty("customer_city_name", "");
        u.addProperty("customer_email_address", email);
        u.addProperty("customer_image", "");
        String letters = name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        u.addProperty("referrel_code", (letters.length() > 4 ? letters.substring(0, 4) : letters) + id);
        // 1: books through this app; 0 is kept for accounts made through the car owners' app.
        u.addProperty("is_vendor", 1);
        u.addProperty("is_block", "0");
        u.addProperty("password", password);
        s.list("users").add(u);
        if (referrer != null) Content.recordReferral(s, str(referrer, "referrel_code"), id);
        s.notify(id, "Welcome", "Welcome aboard, " + name + ". Name your price for your next trip.", "", "");
        return userAnswer("Registered successfully", u);
    }

    /** Password, or the last login code sent to the number, as the app sends either in "password". */
    private JsonObject login(BackendServer.Req r) {
        String mobile = r.get("mobile_no"), password = r.get("password");
        JsonObject u = s.userByMobile(mobile);
        if (u == null) return fail("Mobile number is not registered");
        boolean byPassword = password.equals(str(u, "password"));
        if (!byPassword && !s.otpMatches("login", mobile, password)) return fail("Invalid mobile number or password");
        if (!r.get("mob_key").isEmpty()) u.addProperty("mob_key", r.get("mob_key"));
        return userAnswer("Login successful", u);
    }

    private JsonObject loginOtp(BackendServer.Req r) {
        String mobile = r.get("mobile_no");
        if (s.userByMobile(mobile) == null) return fail("Mobile number is not registered");
        s.issueOtp("login", mobile, mobile);
        return ok("OTP sent to your mobile number");
    }

    private JsonObject forgotPassword(BackendServer.Req r) {
        String mobile = r.get("customer_mobile_number");
        if (s.userByMobile(mobile) == null) return fail("Mobile number is not registered");
        s.issueOtp("reset", mobile, mobile);
        return ok("OTP sent to your mobile number");
    }

    private JsonObject verifyResetOtp(BackendServer.Req r) {
        if (!s.otpMatches("reset", r.get("mobile_no"), r.get("passcode"))) return fail("Invalid OTP");
        return ok("OTP verified");
    }

    private JsonObject updatePassword(BackendServer.Req r) {
        String mobile = r.get("mobile_no"), password = r.get("new_password");
        JsonObject u = s.userByMobile(mobile);
        if (u == null) return fail("Mobile number is not registered");
        if (!s.otpMatches("reset", mobile, r.get("passcode"))) return fail("Invalid OTP");
        if (password.isEmpty()) return fail("Enter a new password");
        u.addProperty("password", password);
        s.otps.remove("reset:" + mobile);
        return ok("Password updated");
    }

    private JsonObject changePassword(BackendServer.Req r) {
        JsonObject u = s.user(r.get("customer_id"));
        if (u == null) return fail("Customer not found");
        if (!r.get("customer_current_password").equals(str(u, "password"))) return fail("Current password is incorrect");
        if (r.get("customer_new_password").isEmpty()) return fail("Enter a new password");
        u.addProperty("password", r.get("customer_new_password"));
        return ok("Password changed");
    }

    private JsonObject updateProfile(BackendServer.Req r) {
        JsonObject u = s.user(r.get("customer_id"));
        if (u == null) return fail("Customer not found");
        String mobile = r.get("customer_mobile_number"), email = r.get("customer_email_address");
        JsonObject other = s.userByMobile(mobile);
        if (other != null && other != u) return fail("Mobile number is already registered");
        other = s.userByEmail(email);
        if (other != null && other != u) return fail("Email address is already registered");
        u.addProperty("customer_name", r.get("customer_name"));
        u.addProperty("customer_mobile_number", mobile);
        u.addProperty("customer_city_name", r.get("customer_city_name"));
        u.addProperty("customer_email_address", email);
        return ok("Profile updated");
    }

    /**
     * DataResponse<UserResponse>, with is_vendor on the envelope too. The password goes back as well:
     * after registering, the app stores this user as it is and logs in with its password on the next start.
     */
    private static JsonObject userAnswer(String message, JsonObject u) {
        JsonObject data = u.deepCopy();
        data.remove("country_code");
        JsonObject o = ok(message, data);
        o.addProperty("is_vendor", u.get("is_vendor").getAsInt());
        return o;
    }
}
