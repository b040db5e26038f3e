package zalvetra.com.user.testing

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.base.ZalveTraActivity
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.booking.bookingconfirmed.BookingConfirmedActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Steps the booking jobs share: a logged-in customer 101 at home, and a booking floated the way the app floats it. */
object BookingSteps {
    private val http = OkHttpClient()

    /** Customer 101 saved as LoginActivity saves a login; the app's start logs in again and reaches home. */
    fun loginToHome(): HomePageActivity {
        val app = RuntimeEnvironment.getApplication()
        AppHost.logIn(AppHost.asha().apply { customerName = "Asha" })
        val login = AppHost.next(AppHost.launchApp())
        // LoginActivity asks for home while it still rewrites the saved user: wait for the server's copy of it
        val dao = DbManager.getDatabaseInstance(app).userDao()
        var home: Intent? = null
        AppHost.waitUntil(what = "the login saved and home asked for") {
            home = home ?: shadowOf(login).nextStartedActivity
            home != null && runCatching { dao.retrieveData().subscribeOn(Schedulers.io()).blockingGet().customerName == "Asha Patil" }.getOrDefault(false)
        }
        return AppHost.launch(home!!) as HomePageActivity
    }

    /** A backend path called with form fields, as the app's @FormUrlEncoded calls are. */
    fun form(path: String, vararg fields: Pair<String, String>): JsonObject {
        val body = FormBody.Builder()
        fields.forEach { body.add(it.first, it.second) }
        val request = Request.Builder().url(AppHost.backend.baseUrl() + path).post(body.build()).build()
        return http.newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    fun inDays(days: Int): String =
        SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Date(System.currentTimeMillis() + days * 86_400_000L))

    /**
     * Customer 101's local trip (Pune, 8 Hrs 80 Kms, Hatchback, market fare 1680) at [price], made and floated
     * through newbooking and float_bookings as CarRangeActivity does; returns its booking id. Car 11 takes
     * 1596 or more, car 12 asks 1932.
     */
    fun floatLocalTrip(price: Int, inDays: Int = 5, pricing: String = ""): Int {
        val made = form("booking/newbooking", "source" to "GB", "band_name" to "Hatchback", "search_type" to "local",
            "from_city" to "Pune, Maharashtra, India", "pickup_location" to "Shivajinagar, Pune, Maharashtra, India",
            "from_date" to inDays(inDays), "to_date" to inDays(inDays), "pickup_time" to "10:00 AM", "route" to "Pune, Maharashtra, India",
            "package_name" to "8 Hrs 80 Kms", "total_payment" to "$price", " booker_id" to "101", "only_drop" to "0", "pricing_array" to pricing)
        val id = made.get("booking_id").asInt
        form("booking/float_bookings", "source" to "GB", "booking_id" to "$id", "is_float" to "1")
        return id
    }

    /** Customer 101's trip [inDays] ahead, taken by car 11 and confirmed through the backend's own calls; returns its id. */
    fun confirmedTrip(inDays: Int, pricing: String = ""): Int {
        val id = floatLocalTrip(1600, inDays, pricing)
        AppHost.backend.acceptOffer(id, 11)
        form("booking/allocate_car", "source" to "GB", "booking_id" to "$id", "car_id" to "11")
        form("booking/confirm_booking", "source" to "GB", "booking_id" to "$id")
        return id
    }

    /** A trip of car 11 for customer 101 [inDays] ahead, taken, driven and reviewed through the backend's own calls. */
    fun reviewedTripOfCar11(inDays: Int, rating: String, feedback: String) {
        val id = confirmedTrip(inDays)
        repeat(4) { AppHost.backend.advanceRide(id) }
        form("booking/submit_review", "source" to "GB", "booking_id" to "$id", "rating" to rating, "car_id" to "11", "feedback" to feedback)
    }

    /** Logged in with [booking] among customer 101's current bookings: home, the review prompt put off, the Bookings tab open. */
    fun currentBookings(booking: Int): HomePageActivity {
        val home = loginToHome()
        AppHost.waitUntil(what = "the review prompt") { "Rate your trip" in AppHost.visibleTexts() }
        AppHost.click("Cancel")
        AppHost.tab(home, R.id.my_bookings)
        AppHost.waitUntil(what = "the current booking") { "Ref No(#) - ZT$booking" in AppHost.visibleTexts() }
        return home
    }

    /** A touch on the text [text]: taken by the text or by the first clickable view around it, as Android passes touches. */
    fun tap(text: String) {
        var v: View = AppHost.viewWithText(text)
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        AppHost.waitUntil { true }
    }

    /** The radio button of a reason row (cancellation or confirmation dialogs), tapped. */
    fun pickReason(reason: String) {
        (AppHost.viewWithText(reason).parent as ViewGroup).findViewById<View>(R.id.radio_button)!!.performClick()
        AppHost.waitUntil { true }
    }

    /** The list row (a RecyclerView child) that shows [text]. */
    fun row(text: String): View {
        var v: View = AppHost.viewWithText(text)
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Customer 101's booking [id] as the backend holds it. */
    fun booking(id: Int): JsonObject = AppHost.backend.snapshot().getAsJsonArray("bookings")
        .map { it.asJsonObject }.first { it.get("booking_id").asInt == id }

    /**
     * On the cars offered screen: confirm the car whose row shows [carName], with the confirmation [reason];
     * returns the screen the app opens next (BookingConfirmedActivity).
     */
    fun confirmCar(offers: Activity, carName: String, reason: String): BookingConfirmedActivity {
        awaitConfirmationReasons(offers)
        row(carName).findViewById<View>(R.id.confirm_car)!!.performClick()
        AppHost.click("Book car")
        AppHost.waitUntil(what = "the reasons") { reason in AppHost.visibleTexts() }
        pickReason(reason)
        AppHost.click("Confirm")
        return AppHost.started(offers, BookingConfirmedActivity::class.java)
    }

    /** The screen has fetched its confirmation reasons (its dialog lists those it holds when it opens). */
    fun awaitConfirmationReasons(screen: Activity) = AppHost.waitUntil(what = "the confirmation reasons") {
        ((screen as ZalveTraActivity<*>).model as BookingViewModel).carConfirmationLiveData.value != null
    }

    /** Android starts the services [from] asked for (Robolectric only records the request). */
    fun startRequestedServices(from: Activity): List<Service> {
        val started = mutableListOf<Service>()
        while (true) {
            val intent = shadowOf(from).nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            started += Robolectric.buildService(cls, intent).create().startCommand(0, 1).get()
        }
        return started
    }
}
