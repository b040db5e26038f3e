/*
 * Follows an outstation search into CarRangeActivity, where the customer picks a price and floats
 * it as an offer after an OTP. price and selected parse the screen's rupee labels, bookings reads
 * customer 101's floated offers from the backend snapshot, and awaitOtpDialog waits for the
 * confirmation text. The home controller is paused while the range screen is open and resumed
 * afterwards, so the end of the first test observes home's switch to My offers. The other tests
 * cover a wrong OTP and the account checks that run before any OTP is sent.
 */
package zalvetra.com.user.home

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.xw.repo.BubbleSeekBar
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zalvetra.com.user.R
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.feature.booking.carrange.CarRangeActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.feature.myoffers.MyOfferFragment
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.HomeSteps
import kotlin.math.roundToLong

/** Making an offer and floating it. */
@RunWith(RobolectricTestRunner::class)
class MakeOfferTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /**
     * Strips the rupee sign and spaces before toLong, so a label with any other character, such as
     * a thousands separator, throws NumberFormatException.
     */
    private fun price(range: CarRangeActivity, id: Int) = HomeSteps.text(range.window.decorView, id).replace("₹", "").trim().toLong()

    /**
     * Keeps only the text after the last newline, so any label lines above the amount are dropped;
     * a label with no newline is parsed whole.
     */
    private fun selected(range: CarRangeActivity) = HomeSteps.text(range.window.decorView, R.id.selected_price).substringAfterLast("\n").trim().toLong()

    /**
     * Only rows booked by customer 101 that are still in the offer state count, so other bookings
     * in the snapshot don't affect the size checks.
     */
    private fun bookings(): List<JsonObject> =
        AppHost.backend.snapshot().getAsJsonArray("bookings").map { it.asJsonObject }.filter { it.get("booker_id").asString == "101" && it.get("state").asString == "offer" }

    private fun awaitOtpDialog() = AppHost.waitUntil(what = "the OTP confirmation") {
        AppHost.visibleTexts().contains(RuntimeEnvironment.getApplication().getString(R.string.float_confirmation_message_tag))
    }

    @Test
    fun anOfferConfirmedByOtpIsFloatedAndShownInMyOffers() {
        AppHost.logIn()
        val controller = HomeSteps.openHome()
        val home: HomePageActivity = controller.get()
        val intent = HomeSteps.searchOutstation(home)
        controller.pause()
        val range = HomeSteps.openRange(intent)

        // the market range, split into the backend's five breakpoints; the slider starts in the middle
        val low = price(range, R.id.price_range_one)
        val high = price(range, R.id.price_range_two)
        assertTrue(low < high)
        // Five evenly spaced prices from low to high, rounded; for example, low 1000 and high 2000
        // give 1000, 1250, 1500, 1750 and 2000, and the slider starts on the middle one.
        val breaks = (0..4).map { (low + (high - low) * it / 4.0).roundToLong() }
        assertEquals(breaks[2], selected(range))
        range.requireViewById<View>(R.id.increase_button).performClick()
        HomeSteps.idle()
        // One increase steps up one breakpoint, from index 2 to index 3.
        assertEquals(breaks[3], selected(range))
        assertEquals("Great offer", HomeSteps.text(range.window.decorView, R.id.offer_tag))
        range.requireViewById<View>(R.id.decrease_button).performClick()
        HomeSteps.idle()
        range.requireViewById<View>(R.id.decrease_button).performClick()
        HomeSteps.idle()
        // The two decreases go from index 3 down to index 1.
        assertEquals(breaks[1], selected(range))
        // a drag to the end snaps to the highest breakpoint
        val slider = range.requireViewById<BubbleSeekBar>(R.id.range_slider)
        val now = SystemClock.uptimeMillis()
        val y = slider.height / 2f
        // All three events share one timestamp; the release lands one pixel inside the right edge,
        // so it stays within the view's bounds.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to slider.width / 2f, MotionEvent.ACTION_MOVE to slider.width * 0.9f, MotionEvent.ACTION_UP to slider.width - 1f)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
        HomeSteps.idle()
        assertEquals(breaks[4], selected(range))

        // the offer is confirmed with the OTP sent to the customer's mobile, then created and floated
        range.requireViewById<View>(R.id.make_offer).performClick()
        awaitOtpDialog()
        // The OTP is read from the backend's record for the customer's mobile number rather than
        // typed from a fixed value.
        HomeSteps.enterOtp(AppHost.backend.lastOtp("9876543210"))
        AppHost.waitUntil(what = "the offer floated") { range.isFinishing }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.confirmed_booking_tag), AppHost.lastToast())
        // single fails if the flow created no offer or more than one.
        val offer = bookings().single()
        // The floated price is the snapped top breakpoint, compared as the string the backend
        // stores.
        assertEquals(breaks[4].toString(), offer.get("total_payment").asString)
        assertEquals("outstation", offer.get("search_type").asString)
        assertTrue(offer.get("floated_at").asLong > 0)

        // back home, My offers shows it
        controller.resume()
        AppHost.waitUntil(what = "My offers") { home.supportFragmentManager.findFragmentById(R.id.frame_layout) is MyOfferFragment }
        assertEquals(R.id.my_offers, home.requireViewById<BottomNavigationView>(R.id.bottom_nav_bar).selectedItemId)
        AppHost.waitUntil(what = "the offer in My offers") { home.requireViewById<View>(R.id.active_offer_layout).visibility == View.VISIBLE }
    }

    @Test
    fun aWrongOtpFloatsNothing() {
        AppHost.logIn()
        val range = HomeSteps.openRange(HomeSteps.searchOutstation(HomeSteps.openHome().get()))
        range.requireViewById<View>(R.id.make_offer).performClick()
        awaitOtpDialog()
        val right = AppHost.backend.lastOtp("9876543210")
        // Whatever the right code is, the entered one differs from it: 1111 when the right one is
        // 0000, and 0000 otherwise.
        HomeSteps.enterOtp(if (right == "0000") "1111" else "0000")
        AppHost.waitUntil(what = "the refusal") { AppHost.lastToast() == "Invalid OTP" }
        // The range screen stays open after the refusal, and no offer row exists.
        assertFalse(range.isFinishing)
        assertTrue(bookings().isEmpty())
    }

    @Test
    fun blockedOwnerAndEmailGatesComeBeforeTheOtp() {
        AppHost.logIn()
        // The search intent is built once under the default login and reused for each account
        // variant below.
        val search = HomeSteps.searchOutstation(HomeSteps.openHome().get())

        // Each logIn swaps the account before the next openRange, so each Make offer click is
        // judged against that account.
        AppHost.logIn(AppHost.asha(blocked = "1"))
        HomeSteps.openRange(search).requireViewById<View>(R.id.make_offer).performClick()
        AppHost.waitUntil(what = "the blocked account dialog") { AppHost.visibleTexts().contains("Booking blocked") }

        AppHost.logIn(AppHost.asha(isVendor = 0))
        HomeSteps.openRange(search).requireViewById<View>(R.id.make_offer).performClick()
        AppHost.waitUntil(what = "the car owner account dialog") { AppHost.visibleTexts().contains("Car owner account") }

        // without an email the offer asks for one: a taken one is refused, a new one saved on the backend and in Room
        AppHost.logIn(AppHost.asha(email = ""))
        HomeSteps.openRange(search).requireViewById<View>(R.id.make_offer).performClick()
        // The dialog is found by its title before its email field is read; the same field is
        // reused for both attempts.
        val email = AppHost.dialogShowing("Email needed").requireViewById<EditText>(R.id.email_edit_text)
        email.setText("ravi@example.com")
        AppHost.clickRow("Save")
        AppHost.waitUntil(what = "the taken email refused") {
            AppHost.lastToast() == RuntimeEnvironment.getApplication().getString(R.string.email_exist)
        }
        // After a refused email the same dialog's field is filled again, and this second Save
        // reaches the OTP step.
        email.setText("asha.patil@example.com")
        AppHost.clickRow("Save")
        awaitOtpDialog()
        // The new email must reach both the backend's user row and the Room user record.
        val customer = AppHost.backend.snapshot().getAsJsonArray("users").map { it.asJsonObject }.single { it.get("customer_id").asString == "101" }
        assertEquals("asha.patil@example.com", customer.get("customer_email_address").asString)
        AppHost.waitUntil(what = "the email saved in Room") {
            DbManager.getDatabaseInstance(RuntimeEnvironment.getApplication()).userDao().retrieveData()
                .subscribeOn(Schedulers.io()).blockingGet().emailAddress == "asha.patil@example.com"
        }
    }
}
