/*
 * Checks the booking details screen against bookings prepared in the test backend. In these tests
 * confirmedTrip with 5 gives a trip that still offers Cancel booking, and with -3 one that has
 * ended and does not. Prices on screen are compared with values read from the booking's own
 * pricing_array JSON. A pricing string that cannot be parsed must not stop the rest of the screen
 * from showing.
 */
package zalvetra.com.user.booking

import android.view.View
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BackgroundSteps
import zalvetra.com.user.testing.BookingSteps

/** One booking's details — car owner, driver, the price breakup read from its pricing JSON, its receipt. */
@RunWith(RobolectricTestRunner::class)
class BookingDetailsTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun aCurrentBookingShowsItsOwnerDriverPricesAndReceipt() {
        val id = BookingSteps.confirmedTrip(5)
        val home = BookingSteps.currentBookings(id)
        // The row is found by its reference text and its view_booking button clicked, as a user
        // would from current bookings.
        BookingSteps.row("Ref No(#) - ZT$id").findViewById<View>(R.id.view_booking)!!.performClick()
        val details = AppHost.started(home, BookingDetailsActivity::class.java)
        AppHost.waitUntil(what = "the details") { "Ref No(#)- ZT$id" in AppHost.visibleTexts(details.window.decorView) }

        // pricing_array is stored as a JSON string, so it is parsed before price and
        // Total_Estimated_Price can be read.
        val pricing = JsonParser.parseString(BookingSteps.booking(id).get("pricing_array").asString).asJsonObject
        val texts = AppHost.visibleTexts(details.window.decorView)
        // texts.toString() is the failure message, listing everything visible when an expected
        // text is missing.
        assertTrue(texts.toString(), texts.containsAll(listOf("Shree Travels", "Ganesh Pawar", "Partner Acceptance - Trip Accepted",
            "₹ " + pricing.get("price").asString, "₹ " + pricing.get("Total_Estimated_Price").asString, "Cancel booking")))

        AppHost.click("View receipt")
        // The receipt opens as an activity whose data is the backend's receipt URL for this id.
        assertEquals(AppHost.backend.baseUrl() + "receipt/$id", shadowOf(details).nextStartedActivity.dataString)
    }

    @Test
    fun aTripThatHasEndedOffersNoCancel() {
        AppHost.logIn()
        val id = BookingSteps.confirmedTrip(-3)
        // The details screen is launched directly with the id as a string, bypassing the home
        // list.
        val details = AppHost.launch(BookingDetailsActivity.intent(BackgroundSteps.app, "$id"))
        AppHost.waitUntil(what = "the details") { "Ref No(#)- ZT$id" in AppHost.visibleTexts(details.window.decorView) }
        assertFalse("Cancel booking" in AppHost.visibleTexts(details.window.decorView))
    }

    @Test
    fun aBookingWhosePricingCannotBeReadStillShowsItsDetails() {
        AppHost.logIn()
        // The pricing is text that is not JSON, yet the owner and the cancel action must still
        // show.
        val id = BookingSteps.confirmedTrip(5, pricing = "not a price list")
        val details = AppHost.launch(BookingDetailsActivity.intent(BackgroundSteps.app, "$id"))
        AppHost.waitUntil(what = "the details") { "Ref No(#)- ZT$id" in AppHost.visibleTexts(details.window.decorView) }
        assertTrue(AppHost.visibleTexts(details.window.decorView).containsAll(listOf("Shree Travels", "Cancel booking")))
    }
}
