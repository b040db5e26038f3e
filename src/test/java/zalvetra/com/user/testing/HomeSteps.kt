package zalvetra.com.user.testing

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import zalvetra.com.user.R
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.feature.booking.carrange.CarRangeActivity
import zalvetra.com.user.feature.homepage.BookFragment.HomeFragment
import zalvetra.com.user.feature.homepage.BookFragment.RoundTripFragment
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.CalendarUtilsActivity
import zalvetra.com.user.utils.FromLocationFragment
import zalvetra.com.user.utils.SessionManager
import zalvetra.com.user.utils.ToLocationFragment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Steps of the home screen's jobs: a logged-in start, the search tabs, the pickers they open. */
object HomeSteps {

    private val app get() = RuntimeEnvironment.getApplication()

    /** HomePageActivity as LoginActivity starts it; the controller pauses and resumes it around the screens it opens. */
    fun openHome(): ActivityController<HomePageActivity> =
        Robolectric.buildActivity(HomePageActivity::class.java, HomePageActivity.intent(app)).setup()

    fun homeFragment(home: Activity) =
        (home as HomePageActivity).supportFragmentManager.findFragmentById(R.id.frame_layout) as HomeFragment

    /** Swipes the home pager to [index] and gives the search fragment shown there. */
    inline fun <reified T : Fragment> tab(home: Activity, index: Int): T {
        val fragment = homeFragment(home)
        fragment.requireView().requireViewById<ViewPager>(R.id.home_view_pager).currentItem = index
        var page: T? = null
        AppHost.waitUntil(what = "page $index") {
            page = fragment.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }
            page != null
        }
        return page!!
    }

    /** Taps the home page's search tab titled [title], as a user picks it, and gives the page shown there. */
    inline fun <reified T : Fragment> tab(home: Activity, title: String): T {
        val tabs = homeFragment(home).requireView().requireViewById<TabLayout>(R.id.tab_layout)
        val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == title }
        tabs.getTabAt(index)!!.view.performClick()
        return tab(home, index)
    }

    /** Runs [action] and gives the intent of the activity it starts from [host]. */
    fun started(host: Activity, action: () -> Unit): Intent {
        shadowOf(host).clearNextStartedActivities()
        action()
        var intent: Intent? = null
        AppHost.waitUntil(what = "an activity started from ${host.javaClass.simpleName}") {
            intent = shadowOf(host).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** Hands the result [child] finished with back to [host], as Android does. */
    fun returnResult(host: Activity, request: Intent, child: Activity) {
        AppHost.waitUntil(what = "${child.javaClass.simpleName} to finish") { child.isFinishing }
        shadowOf(host).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        AppHost.waitUntil { true }
    }

    /** No progress dialog is up: the screen's requests have answered. */
    fun idle() = AppHost.waitUntil(what = "the progress dialog to close") {
        ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing }
    }

    fun texts(fragment: Fragment) = AppHost.visibleTexts(fragment.requireView())

    fun text(root: View, id: Int) = root.requireViewById<TextView>(id).text.toString()

    /** Taps [field], types [typed] into the place picker it opens and picks [place] from the suggestions. */
    fun pickPlace(host: Activity, field: View, typed: String, place: String) {
        val request = started(host) { field.performClick() }
        val picker = AppHost.launch(request)
        // as a user would, type once the screen has loaded its recent searches
        AppHost.waitUntil(what = "the recent searches") {
            listOf(R.id.recent_search_recyclerview, R.id.no_search_text).any { picker.requireViewById<View>(it).visibility == View.VISIBLE }
        }
        picker.requireViewById<EditText>(R.id.search_location).setText(typed)
        AppHost.waitUntil(what = "the suggestion $place") { AppHost.visibleTexts(picker.window.decorView).contains(place) }
        AppHost.clickRow(place, picker.window.decorView)
        returnResult(host, request, picker)
    }

    /** The calendar's label of the day [days] from today, "dd MMM yyyy". */
    fun day(days: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DAY_OF_MONTH, days)
        return SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(c.time)
    }

    /** Taps the calendar day [label] on the date page [page]. */
    fun clickDay(page: Fragment, label: String) {
        fun find(v: View): View? {
            if (v.contentDescription?.toString() == label) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        (find(page.requireView()) ?: throw AssertionError("no day $label")).performClick()
        AppHost.waitUntil { true }
    }

    fun fromPage(calendar: CalendarUtilsActivity) =
        calendar.supportFragmentManager.fragments.filterIsInstance<FromLocationFragment>().first()

    fun toPage(calendar: CalendarUtilsActivity): ToLocationFragment {
        calendar.requireViewById<ViewPager>(R.id.date_view_pager).currentItem = 1
        AppHost.waitUntil { true }
        return calendar.supportFragmentManager.fragments.filterIsInstance<ToLocationFragment>().first()
    }

    /** Picks the start day [start] at [time] (and for a return trip the end day [end]) in the calendar [field] opens. */
    fun pickDates(host: Activity, field: View, start: Int, time: String, end: Int? = null) {
        val request = started(host) { field.performClick() }
        val calendar = AppHost.launch(request) as CalendarUtilsActivity
        clickDay(fromPage(calendar), day(start))
        AppHost.waitUntil(what = "the time sheet") { AppHost.visibleTexts().contains(time) }
        AppHost.clickRow(time)
        if (end != null) {
            clickDay(toPage(calendar), day(end))
            idle()
        }
        calendar.requireViewById<View>(R.id.confirm_booking).performClick()
        returnResult(host, request, calendar)
    }

    /** Opens the car band sheet with [field] and picks [band]. */
    fun pickBand(field: View, band: String) {
        field.performClick()
        AppHost.waitUntil(what = "the car band sheet") { AppHost.visibleTexts().contains(band) }
        AppHost.clickRow(band)
    }

    /** Opens the car range [intent] and waits for the backend's range and breakpoints. */
    fun openRange(intent: Intent): CarRangeActivity {
        val range = AppHost.launch(intent) as CarRangeActivity
        AppHost.waitUntil(what = "the offer slider") { range.requireViewById<View>(R.id.show_offer_layout).visibility == View.VISIBLE }
        idle()
        return range
    }

    /** Types [otp] into the offer's confirmation dialog and confirms. */
    fun enterOtp(otp: String) {
        val dialog = AppHost.dialogShowing(app.getString(R.string.float_confirmation_message_tag))
        listOf(R.id.otpText1, R.id.otpText2, R.id.otpText3, R.id.otpText4).forEachIndexed { i, id ->
            dialog.requireViewById<EditText>(id).setText(otp.substring(i, i + 1))
        }
        dialog.requireViewById<View>(R.id.positive_button).performClick()
        AppHost.waitUntil { true }
    }

    /** Posts a form to the backend stand-in, as the app's other clients would; gives the JSON answer. */
    fun post(path: String, vararg fields: Pair<String, Any>): String {
        val c = URL(AppHost.backend.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { out ->
            out.write(fields.joinToString("&") { (k, v) -> URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v.toString(), "UTF-8") }.toByteArray())
        }
        return c.inputStream.bufferedReader().readText()
    }

    /** The customer's offer for a city tour in Pune [inDays] days from now, made and floated on the backend; gives its booking id. */
    fun floatOffer(inDays: Int, price: Int = 2500): Int {
        val date = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, inDays) }.time)
        val made = post(
            "booking/newbooking", "source" to "GB", "band_name" to "Hatchback", "search_type" to "local",
            "from_city" to "Pune, Maharashtra, India", "route" to "Pune, Maharashtra, India", "package_name" to "8 Hrs 80 Kms",
            "pickup_location" to "Pune, Maharashtra, India", "from_date" to date, "to_date" to date, "pickup_time" to "09:00 AM",
            "total_payment" to price, "booker_id" to 101
        )
        val id = Regex("\"booking_id\":(\\d+)").find(made)?.groupValues?.get(1) ?: throw AssertionError(made)
        post("booking/float_bookings", "source" to "GB", "booking_id" to id, "is_float" to 1)
        return id.toInt()
    }

    /** An outstation search from Pune to Mumbai and back, [start] to [end] days from now, for a Sedan; gives the CarRangeActivity intent it starts. */
    fun searchOutstation(home: HomePageActivity, start: Int = 3, end: Int = 4): Intent {
        val page = tab<RoundTripFragment>(home, 0)
        val view = page.requireView()
        pickPlace(home, view.requireViewById(R.id.pick_up_city), "Pun", "Pune, Maharashtra, India")
        pickPlace(home, view.requireViewById(R.id.drop_to_location), "Mumb", "Mumbai, Maharashtra, India")
        pickDates(home, view.requireViewById(R.id.start_date_layout), start, "08:00 AM", end)
        pickBand(view.requireViewById(R.id.select_car_type), "Sedan")
        return started(home) { view.requireViewById<View>(R.id.find_car_layout).performClick() }
    }
}
