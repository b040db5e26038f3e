/*
 * Starts a BackendServer before each test and stops it after. Each test drives the server over
 * real HTTP with OkHttp, as a JSON body, as form fields or as a plain GET, and the helpers parse
 * each reply as a JSON object. The tests cover sign-up and log-in, search and pricing, a booking
 * from creation through the ride to its review, and place lookups. The tests also read and steer
 * the server directly: lastOtp gives the code it recorded, snapshot exposes stored records, and
 * advanceClock and advanceRide move time and a ride forward. Within a test the calls depend on
 * their order, because later steps reuse ids, codes and passwords that earlier steps created or
 * changed.
 */
package zalvetra.stub.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Drives the backend and places stand-ins over HTTP, as the app's Retrofit calls do. */
class BackendServerTest {
    /**
     * Assigned in setUp, so it is only usable inside a test.
     */
    private lateinit var server: BackendServer
    /**
     * Redirects are not followed, so the short-link check at the end of the third test can read
     * the Location header of the redirect reply itself instead of fetching its target.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    @Before
    fun setUp() {
        server = BackendServer.start()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Runs the request synchronously, closes the response through use, and parses the whole body
     * as one JSON object. A missing body or one that is not an object ends the test with an
     * exception, which is why the redirect is fetched with http directly.
     */
    private fun call(request: Request): JsonObject =
        http.newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }

    /**
     * Serialises the pairs through a map with Gson, so String values go as JSON strings and Int
     * values, such as the booking id, go as JSON numbers. If a key repeats, the later pair wins.
     */
    private fun json(path: String, vararg fields: Pair<String, Any>): JsonObject = call(
        Request.Builder().url(server.baseUrl() + path).post(
            RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), Gson().toJson(mapOf(*fields)))
        ).build()
    )

    /**
     * Sends the pairs as an application/x-www-form-urlencoded body in their given order; every
     * value is a String.
     */
    private fun form(path: String, vararg fields: Pair<String, String>): JsonObject {
        val body = FormBody.Builder()
        fields.forEach { body.add(it.first, it.second) }
        return call(Request.Builder().url(server.baseUrl() + path).post(body.build()).build())
    }

    /**
     * The paths passed to these helpers have no leading slash, so they rely on baseUrl() ending
     * with one.
     */
    private fun get(pathAndQuery: String): JsonObject = call(Request.Builder().url(server.baseUrl() + pathAndQuery).build())

    private fun JsonObject.status() = get("status").asInt

    /**
     * The Long factor keeps the product from overflowing Int: 25 days would already be
     * 2,160,000,000 ms, above Int.MAX_VALUE (2,147,483,647). The day is formatted day-month-year
     * with an English month abbreviation.
     */
    private fun inDays(days: Int): String =
        SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Date(System.currentTimeMillis() + days * 86_400_000L))

    @Test
    fun registersChecksAndLogsIn() {
        // Gives 1 for the number that is registered only further down and 0 for a number the test
        // treats as already taken; the email is empty in both calls.
        assertEquals(1, json("admin/check_for_already_email_or_phone_for_customer", "mobile_no" to "9000000001", "email" to "").status())
        assertEquals(0, json("admin/check_for_already_email_or_phone_for_customer", "mobile_no" to "9876543210", "email" to "").status())
        val otp = json("admin/otp_for_customer_registration", "mobile_no" to "9000000001", "email" to "")
        // The OTP in the reply must equal the one the server recorded for that number, read back
        // with lastOtp.
        assertEquals(server.lastOtp("9000000001"), otp.get("otp").asString)
        assertEquals(4, otp.get("otp").asString.length)

        val user = json("admin/customer_registration", "customer_name" to "Dev Rao", "customer_mobile_number" to "9000000001",
            "customer_email" to "dev@example.com", "customer_referral" to "ASHA101", "password" to "pw1", "mob_key" to "k")
        assertEquals(1, user.status())
        assertEquals(1, user.get("is_vendor").asInt)
        val id = user.getAsJsonObject("data").get("customer_id").asString
        // Registering the same mobile number a second time is refused with status 0.
        assertEquals(0, json("admin/customer_registration", "customer_name" to "X", "customer_mobile_number" to "9000000001",
            "password" to "pw").status())
        // The referral code sent at sign-up ends in 101, and the first stored referral is expected
        // to carry 101 as its referrer id.
        assertEquals("101", server.snapshot().getAsJsonArray("referrals")[0].asJsonObject.get("referrer_id").asString)

        assertEquals(0, json("admin/customer_login", "mobile_no" to "9000000001", "password" to "nope").status())
        assertEquals(id, json("admin/customer_login", "mobile_no" to "9000000001", "password" to "pw1")
            .getAsJsonObject("data").get("customer_id").asString)

        // An OTP log-in for a number nobody registered gives 0. For the registered number it
        // records a code, which customer_login then accepts in place of the password.
        assertEquals(0, json("admin/otp_for_customer_login", "mobile_no" to "9111111111").status())
        assertEquals(1, json("admin/otp_for_customer_login", "mobile_no" to "9000000001").status())
        val code = server.lastOtp("9000000001")
        assertEquals(1, json("admin/customer_login", "mobile_no" to "9000000001", "password" to code).status())

        assertEquals(1, json("admin/forgot_password", "customer_mobile_number" to "9000000001").status())
        // forgot_password records a fresh code for the number; it is read back here and used for
        // the reset below.
        val reset = server.lastOtp("9000000001")
        assertNotEquals(0, reset.length)
        // Appending a digit makes the passcode wrong, and it must be refused before the right one
        // is accepted.
        assertEquals(0, json("admin/verify_otp_for_customer", "mobile_no" to "9000000001", "passcode" to reset + "9").status())
        assertEquals(1, json("admin/verify_otp_for_customer", "mobile_no" to "9000000001", "passcode" to reset).status())
        // The same passcode is sent again after it was verified, so verifying must not use it up.
        assertEquals(1, json("admin/update_customer_password", "mobile_no" to "9000000001", "passcode" to reset, "new_password" to "pw2").status())
        assertEquals(1, json("admin/customer_login", "mobile_no" to "9000000001", "password" to "pw2").status())
        // Refused because the current password given is pw1, which the reset above replaced with
        // pw2.
        assertEquals(0, json("admin/change_password", "customer_id" to id, "customer_new_password" to "pw3",
            "customer_current_password" to "pw1").status())
        assertEquals(1, form("admin/update_customers_profile", "customer_id" to id, "customer_name" to "Dev R",
            "customer_mobile_number" to "9000000001", "customer_city_name" to "Pune", "customer_email_address" to "d@example.com").status())
        // The same update with only the email changed is refused, while the first update
        // succeeded.
        assertEquals(0, form("admin/update_customers_profile", "customer_id" to id, "customer_name" to "Dev R",
            "customer_mobile_number" to "9000000001", "customer_city_name" to "Pune", "customer_email_address" to "asha@example.com").status())
    }

    @Test
    fun searchesAndPricesFromTheData() {
        // This endpoint's status is compared as a string rather than read through status().
        val bands = form("search_cars/get_bands", "source" to "GB")
        assertEquals("1", bands.get("status").asString)
        assertEquals(3, bands.getAsJsonArray("result").size())
        // The full place text is sent as the city and type is left empty; three packages are
        // expected here, against two for the airport query of type 2 below.
        assertEquals(3, json("search_cars/get_packages", "city" to "Pune, Maharashtra, India", "is_airport" to "0", "type" to "")
            .getAsJsonArray("data").size())
        assertEquals(2, json("search_cars/get_packages", "city" to "Mumbai", "is_airport" to "1", "type" to "2")
            .getAsJsonArray("data").size())

        // Local: 80 km x 10 + 8 h x 100 = 1600 before tax, 1680 with 5 % tax.
        val local = form("search_cars/get_range_for_car", "band_name" to "Hatchback", "search_type" to "local",
            "from_city" to "Koregaon Park, Pune, Maharashtra, India", "route" to "Pune, Maharashtra, India", "package_name" to "8 Hrs 80 Kms")
        // Compared with a delta of 0.0, so the range must come back exactly as 1600.
        assertEquals(1600.0, local.getAsJsonObject("data").get("range").asDouble, 0.0)
        // The 1600 range found above is passed back in as the rate.
        val quote = form("search_cars/get_pricing_array", "band_name" to "Hatchback", "search_type" to "local",
            "from_city" to "Pune", "rate" to "1600.0", "route" to "Pune", "package_name" to "8 Hrs 80 Kms")
        assertEquals("1680", quote.getAsJsonObject("data").get("Total_Estimated_Price").asString)
        val range = json("search_cars/get_two_range", "rate" to "1680").getAsJsonObject("data")
        // The two bounds from get_two_range are fed in as start and end price. The expected five
        // points run from 1344 to 2016 in equal steps of 168, that is from 80 % to 120 % of the
        // 1680 total, with 1680 in the middle.
        val points = json("search_cars/get_breakpoints", "start_price" to range.get("lowest_range").asString,
            "end_price" to " " + range.get("highest_price").asString, "breaks" to "5").getAsJsonArray("data")
        assertEquals(listOf("1344", "1512", "1680", "1848", "2016"), points.map { it.asJsonObject.get("value").asString })

        // Outstation Pune-Mumbai-Pune, two days: 300 km billed at least 2 x 250 = 500 km.
        val out = form("search_cars/get_range_for_car", "band_name" to "Sedan", "search_type" to "outstation", "from_city" to "Pune",
            "to_city" to "Mumbai", "from_date" to inDays(3), "to_date" to inDays(4), "only_drop" to "0").getAsJsonObject("data")
        // The market rate text gives 10 to 14, and its low end, 10, is the rate priced below.
        assertEquals("Market rate: 10 - 14", out.get("str").asString)
        val priced = form("search_cars/get_pricing_array", "band_name" to "Sedan", "search_type" to "outstation", "from_city" to "Pune",
            "to_city" to "Mumbai", "rate" to " 10", "from_date" to inDays(3), "to_date" to inDays(4), "only_drop" to "0").getAsJsonObject("data")
        assertEquals(500, priced.get("Estimated_Billing_KM").asInt)
        // 500 billed km at the rate of 10 make the 5000; the expected total adds 600 and 250 to
        // it.
        assertEquals(5000 + 600 + 250, priced.get("Total_Estimated_Billing").asInt)
        // Works from a total of 7350 instead of a per-km rate, for the same trip and dates, and
        // expects 12.3 per km back as text.
        val billed = json("search_cars/get_pricing_array_from_billng", "band_name" to "Sedan", "search_type" to "outstation",
            "from_city" to "Pune", "rate" to "7350", "from_date" to inDays(3), "to_date" to inDays(4), "iternary" to "Mumbai",
            "route" to "", "package_name" to "", "only_drop" to "0").getAsJsonObject("data")
        assertEquals("12.3", billed.get("Rate_per_km").asString)

        val oneWay = form("search_cars/get_range_for_car", "band_name" to "Hatchback", "search_type" to "oneway", "from_city" to "Pune",
            "route" to "Mumbai, Maharashtra, India")
        assertEquals("1800", oneWay.getAsJsonObject("data").get("minimum_per_day_price").asString)

        // Start and end are the same day, two days ahead. The status is expected to be 1, 2 or 0
        // depending on band and city, so here it carries more than a yes or no.
        fun available(band: String, city: String) = form("booking/caravailability", "from_date" to inDays(2), "to_date" to inDays(2),
            "band_name" to band, "from_city" to city).status()
        assertEquals(1, available("Sedan", "Pune"))
        assertEquals(2, available("SUV", "Mumbai"))
        assertEquals(0, available("Sedan", "Nashik"))
    }

    @Test
    fun floatsAnOfferThatCarsAnswerAndConfirmsIt() {
        val made = form("booking/newbooking", "source" to "GB", "band_name" to "Hatchback", "search_type" to "local",
            "from_city" to "Shivajinagar, Pune, Maharashtra, India", "from_date" to inDays(5), "to_date" to "", "pickup_time" to "10:00 AM",
            "route" to "Pune, Maharashtra, India", "package_name" to "8 Hrs 80 Kms", "total_payment" to "1680", " booker_id" to "101")
        assertEquals(1, made.status())
        val id = made.get("booking_id").asInt
        // A second local booking sent without source, route, to_date and pickup_time is refused.
        assertEquals(0, form("booking/newbooking", "band_name" to "Sedan", "search_type" to "local", "from_city" to "Pune",
            "from_date" to inDays(6), "package_name" to "4 Hrs 40 Kms", "total_payment" to "900", " booker_id" to "101").status())
        // Floating the booking reaches two cars, and right away neither has viewed it.
        assertEquals(2, form("booking/float_bookings", "source" to "GB", "booking_id" to "$id", "is_float" to "1").get("cars_found").asInt)
        assertEquals("0", json("booking/get_view_cars", "source" to "GB", "booking_id" to id, "carId" to 0).get("view_count").asString)

        // After the server clock moves on, both cars have viewed the offer and car 11 alone has
        // accepted it. The other car shows up in rejected_car_details with its own price.
        server.advanceClock(50_000)
        assertEquals("2", json("booking/get_view_cars", "source" to "GB", "booking_id" to id, "carId" to 0).get("view_count").asString)
        val accepted = form("booking/get_accepted_cars", "source" to "GB", "booking_id" to "$id").getAsJsonArray("data")
        assertEquals(listOf("11"), accepted.map { it.asJsonObject.get("car_id").asString })
        val offer = json("booking/get_offer_info", "source" to "GB", "booking_id" to "$id").getAsJsonArray("data1")[0].asJsonObject
        val higher = offer.getAsJsonArray("rejected_car_details")[0].asJsonObject
        // 1932 is 15 % above the 1680 total the booking was made with.
        assertEquals("1932", higher.get("accepted_price").asString)

        // Allocating car 12, which did not accept, fails; car 11, which did, is allocated.
        assertEquals(0, form("booking/allocate_car", "source" to "GB", "booking_id" to "$id", "car_id" to "12").status())
        assertEquals(1, form("booking/allocate_car", "source" to "GB", "booking_id" to "$id", "car_id" to "11").status())
        val confirmed = form("booking/confirm_booking", "source" to "GB", "booking_id" to "$id")
        assertTrue(confirmed.getAsJsonObject("data").get("link").asString.endsWith("receipt/$id"))
        // Once the booking is confirmed, all_offers gives status 0 for this customer, while
        // all_bookings lists the booking with status 1.
        assertEquals(0, json("booking/all_offers", "source" to "GB", "customer_id" to "101", "user_type" to "2").status())
        val mine = json("booking/all_bookings", "source" to "GB", "customer_id" to "101", "user_type" to "2").getAsJsonArray("data")
        assertEquals("1", mine.first { it.asJsonObject.get("booking_id").asInt == id }.asJsonObject.get("booking_status").asString)

        // Four ride steps move the booking far enough that cancelling is refused and a review is
        // accepted.
        repeat(4) { server.advanceRide(id) }
        assertEquals(0, json("booking/cancel_confirm_booking", "booking_id" to "$id", "booker_id" to "101", "source" to "GB",
            "cancellation_reason_id" to "1").status())
        assertEquals(1, json("booking/submit_review", "source" to "GB", "booking_id" to "$id", "rating" to "5", "car_id" to "11",
            "feedback" to "Great").status())
        assertEquals(3, json("search_cars/carratings", "source" to "GB", "car_id" to "11").getAsJsonArray("data").size())
        val notes = form("get_particular_user_all_notifications_ws", "user_id" to "101").getAsJsonArray("notification_list")
        assertTrue(notes.any { it.asJsonObject.get("tital").asString == "Booking confirmed" })

        val link = json("wsnew/generate_shortlink", "url" to "https://invite.example/?u=101", "user_id" to "101", "type" to "t")
        // Fetched without the call helper because the reply is a redirect, not JSON. With
        // redirects off, its Location header must be the URL that was shortened.
        val redirect = http.newCall(Request.Builder().url(link.get("shortLink").asString).build()).execute()
        assertEquals("https://invite.example/?u=101", redirect.header("Location"))
    }

    @Test
    fun placesAnswerFromTheData() {
        // Autocomplete matches the partial input to a place in the data; an input with no match
        // gives ZERO_RESULTS.
        val found = get("maps/api/place/autocomplete/json?&key=k&components=country:in&input=kor")
        assertEquals("Koregaon Park, Pune, Maharashtra, India",
            found.getAsJsonArray("predictions")[0].asJsonObject.get("description").asString)
        assertEquals("ZERO_RESULTS", get("maps/api/place/autocomplete/json?components=country:in&input=dubai").get("status").asString)
        val near = get("maps/api/geocode/json?latlng=18.531,73.848&key=k")
        assertEquals("Shivajinagar, Pune, Maharashtra, India",
            near.getAsJsonArray("results")[0].asJsonObject.get("formatted_address").asString)
    }
}
