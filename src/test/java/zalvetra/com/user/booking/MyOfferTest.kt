/*
 * Follows a floated offer on the My offers tab. The first test floats a local trip at 1600, checks
 * the countdown and the background services home asks for, and lets the backend clock run so
 * owners view and answer. It then cancels the offer with a reason. The second test lets the offer
 * window lapse with only counter-offers, raises the price with the + steps and resends. The third
 * builds an outstation SUV booking with raw form calls so no owner sees it, and checks that the
 * resent price is the one the modify dialog proposed.
 */
package zalvetra.com.user.booking

import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.background.AcceptedCarService
import zalvetra.com.user.background.ViewedCarService
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BookingSteps

/** My offer — its countdown, the owners' views and acceptances, modify and resend, cancel with a reason. */
@RunWith(RobolectricTestRunner::class)
class MyOfferTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun theFloatedOfferCountsDownGathersAnswersAndIsCancelledWithAReason() {
        // Here home is opened before the offer is floated, so the My offers tab has to pick up an
        // offer created while home is running.
        val home = BookingSteps.loginToHome()
        val id = BookingSteps.floatLocalTrip(1600)
        AppHost.tab(home, R.id.my_offers)
        // The timer view is fetched once and held, and the wait reads its text again on each pass.
        val timer = home.findViewById<TextView>(R.id.timer_text)!!
        AppHost.waitUntil(what = "the countdown") { timer.text.startsWith("4:") }
        // Only the service classes are compared, with containsAll, so the order and any other
        // services home asks for do not affect the check.
        val services = BookingSteps.startRequestedServices(home).map { it.javaClass }
        assertTrue(services.containsAll(listOf(AcceptedCarService::class.java, ViewedCarService::class.java)))
        // The share count of 2 matches the two owners, cars 11 and 12, that answer in the offers
        // tests.
        AppHost.waitUntil(what = "the offer shared") { "Offer shared with 2 car owner(s)" in AppHost.visibleTexts() }

        AppHost.backend.advanceClock(50_000) // car 11 takes the offer, car 12 asks more
        // Both counts must be on screen in the same pass: 2 viewed and 1 accepted, because one
        // owner takes the offer and the other counters.
        AppHost.waitUntil(what = "the answers") {
            AppHost.visibleTexts().containsAll(listOf("Offer viewed by 2 car owner(s)", "Offer accepted by 1 car owner(s)"))
        }

        BookingSteps.tap("Cancel your offer")
        AppHost.waitUntil(what = "the reasons") { "Change of plans" in AppHost.visibleTexts() }
        // Yes with no reason picked is refused with a toast, and the reason list stays open for
        // the pick below.
        AppHost.click("Yes")
        assertEquals("Please select your cancellation reason.", AppHost.lastToast())
        // The list shows "Change of plans" among others, but "Price is too high" is picked and is
        // expected to be stored as reason 3.
        BookingSteps.pickReason("Price is too high")
        AppHost.click("Yes")
        AppHost.waitUntil(what = "the cancellation") { AppHost.lastToast() == "Your offer has been cancelled." }
        assertEquals("cancelled", BookingSteps.booking(id).get("state").asString)
        assertEquals("3", BookingSteps.booking(id).get("cancellation_reason_id").asString)
        // After the cancel the offer view is gone, so there is no timer view, and the bottom bar
        // is back on the book tab.
        assertTrue(home.findViewById<TextView>(R.id.timer_text) == null)
        assertEquals(R.id.book_tab, home.findViewById<BottomNavigationView>(R.id.bottom_nav_bar)!!.selectedItemId)
    }

    @Test
    fun anOfferNobodyTookIsModifiedAlongTheBreakpointsAndResent() {
        val id = BookingSteps.floatLocalTrip(1400)
        AppHost.backend.advanceClock(301_000) // both owners asked more, and the window ran out
        val home = BookingSteps.loginToHome()
        AppHost.tab(home, R.id.my_offers)
        AppHost.waitUntil(what = "the offer's end") { "Modify offer" in AppHost.visibleTexts() }
        // Once the window has ended, the timer rests at "0:00".
        assertEquals("0:00", home.findViewById<TextView>(R.id.timer_text)!!.text.toString())
        AppHost.waitUntil(what = "the views") { "Offer viewed by 2 car owner(s)" in AppHost.visibleTexts() }

        AppHost.click("Modify offer")
        // The dialog proposes 70 above the old 1400, at 1470, and each + adds another 70: two
        // presses give 1470 + 140 = 1610.
        AppHost.waitUntil(what = "the modify dialog") { "Old selected price - ₹ 1400" in AppHost.visibleTexts() }
        assertTrue("New selected price - ₹ 1470" in AppHost.visibleTexts())
        AppHost.click("+")
        AppHost.click("+")
        assertTrue("New selected price - ₹ 1610" in AppHost.visibleTexts())
        AppHost.click("Refloat offer")
        AppHost.waitUntil(what = "the resent offer") { AppHost.lastToast() == "Your offer has been sent to car owners." }
        // Refloating stores the chosen price as the booking's total_payment.
        assertEquals("1610", BookingSteps.booking(id).get("total_payment").asString)
        // The resent offer starts a new countdown, again read as a timer text starting with "4:".
        AppHost.waitUntil(what = "a new countdown") { home.findViewById<TextView>(R.id.timer_text)!!.text.startsWith("4:") }
    }

    @Test
    fun anOfferNoOwnerSawIsRepricedFromTheMarketRange() {
        // an outstation SUV trip from Mumbai, where no SUV is based
        val id = BookingSteps.form("booking/newbooking", "source" to "GB", "band_name" to "SUV", "search_type" to "outstation",
            "from_city" to "Mumbai, Maharashtra, India", "to_city" to "Pune, Maharashtra, India", "route" to "",
            "pickup_location" to "Andheri, Mumbai, Maharashtra, India", "from_date" to BookingSteps.inDays(5),
            "to_date" to BookingSteps.inDays(6), "pickup_time" to "10:00 AM", "total_payment" to "9000", " booker_id" to "101").get("booking_id").asInt
        // A second form call floats the booking, using the id the first response returned in
        // booking_id, with is_float set to "1".
        BookingSteps.form("booking/float_bookings", "source" to "GB", "booking_id" to "$id", "is_float" to "1")
        AppHost.backend.advanceClock(301_000)
        val home = BookingSteps.loginToHome()
        AppHost.tab(home, R.id.my_offers)
        AppHost.waitUntil(what = "the offer's end") { "Modify offer" in AppHost.visibleTexts() }
        // With 0 owners shared, the modify dialog is expected to show the refloat hint checked
        // next.
        AppHost.waitUntil(what = "the shares") { "Offer shared with 0 car owner(s)" in AppHost.visibleTexts() }

        AppHost.click("Modify offer")
        AppHost.waitUntil(what = "the modify dialog") { "Try refloating your offer." in AppHost.visibleTexts() }
        // The proposed price is read from the dialog rather than fixed in the test; the only check
        // is that the resent booking stores that same value.
        val price = AppHost.visibleTexts().first { it.startsWith("New selected price - ₹ ") }.substringAfter("₹ ")
        AppHost.click("Refloat offer")
        AppHost.waitUntil(what = "the resent offer") { AppHost.lastToast() == "Your offer has been sent to car owners." }
        assertEquals(price, BookingSteps.booking(id).get("total_payment").asString)
    }
}
