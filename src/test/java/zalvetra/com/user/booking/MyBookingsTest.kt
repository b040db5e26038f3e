/*
 * Exercises the My bookings tabs against the test backend. The first test makes a current trip and
 * a live one, the live one being a confirmed trip moved three ride steps on. It checks that the
 * receipt and track buttons launch the backend's invoice and track links, then rates the previous
 * trip ZT900 and adds its owner to favourites. The second test covers a booking dropped by its
 * owner, which home reports at start and the user refloats. The third checks that a previous
 * trip's receipt link carries the encoded id.
 */
package zalvetra.com.user.booking

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BackgroundSteps
import zalvetra.com.user.testing.BookingSteps

/** My bookings — current, previous and live tabs, their links, and rating a previous trip and its car owner. */
@RunWith(RobolectricTestRunner::class)
class MyBookingsTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun theTabsHoldTheBookingsByStatusAndAPreviousTripIsRatedAndItsOwnerFavoured() {
        // Links are built on the backend's base URL, so each expected link is prefixed with it
        // rather than written out in full.
        val base = AppHost.backend.baseUrl()
        val current = BookingSteps.confirmedTrip(5)
        // The three advanceRide steps are what put this second trip on the Live tab in this test.
        val live = BookingSteps.confirmedTrip(6).also { id -> repeat(3) { AppHost.backend.advanceRide(id) } }
        val home = BookingSteps.currentBookings(current)
        BookingSteps.row("Ref No(#) - ZT$current").findViewById<View>(R.id.view_receipt_button)!!.performClick()
        // The current booking's receipt link carries the plain id, unlike the previous trip's
        // receipt link in the last test.
        assertEquals(base + "invoice/$current", shadowOf(home).nextStartedActivity.dataString)

        BookingSteps.tap("Live")
        AppHost.waitUntil(what = "the live booking") { "Ref No(#) - ZT$live" in AppHost.visibleTexts() }
        BookingSteps.row("Ref No(#) - ZT$live").findViewById<View>(R.id.view_booking)!!.performClick()
        assertEquals(base + "track/$live", shadowOf(home).nextStartedActivity.dataString)

        BookingSteps.tap("Previous")
        AppHost.waitUntil(what = "the previous trip") { "Ref No(#) - ZT900" in AppHost.visibleTexts() }
        // The rating area of a previous trip's row opens the "Rate your ride" dialog.
        BookingSteps.row("Ref No(#) - ZT900").findViewById<View>(R.id.rating_expirence_layout)!!.performClick()
        val rating = AppHost.dialogShowing("Rate your ride")
        rating.findViewById<RatingBar>(R.id.rating_bar)!!.rating = 5f
        rating.findViewById<EditText>(R.id.write_review)!!.setText("Lovely trip")
        AppHost.click("Submit")
        AppHost.waitUntil(what = "the review") { AppHost.lastToast() == "Review Submitted successfully" }
        assertEquals("Lovely trip", BookingSteps.booking(900).get("feedback").asString)
        // After the review is saved, the app asks whether to add the trip's driver to favourites;
        // the toast that follows Yes names the travels company rather than the person.
        assertTrue(AppHost.visibleTexts().contains("Do you want to add Ganesh Pawar to your Favourite list?"))
        AppHost.click("Yes")
        AppHost.waitUntil(what = "the favourite") { AppHost.lastToast() == "Added Shree Travels to your favourites" }
        // The first favourite in the backend snapshot must link customer 101 to vendor 1; joining
        // both ids with a slash lets one assert check the pair.
        val favourite = AppHost.backend.snapshot().getAsJsonArray("favourites")[0].asJsonObject
        assertEquals("101/1", favourite.get("customer_id").asString + "/" + favourite.get("vendor_id").asString)
    }

    @Test
    fun aBookingItsOwnerDroppedIsNoticedAtStartAndRefloated() {
        val id = BookingSteps.confirmedTrip(5)
        // The owner's cancellation is set on the backend before login, so home finds it when it
        // starts.
        AppHost.backend.cancelByOwner(id)
        val home = BookingSteps.loginToHome()
        AppHost.waitUntil(what = "the owner's cancellation") { "Booking cancelled" in AppHost.visibleTexts() }
        AppHost.click("OK")
        // Once the notice is dismissed, the booking shows as not taken by any owner, with a
        // refloat action.
        AppHost.waitUntil(what = "the released booking") { "No car owner has taken this booking yet." in AppHost.visibleTexts() }
        AppHost.click("Refloat booking")
        AppHost.waitUntil(what = "the refloat") { AppHost.lastToast() == "Your booking has been refloated." }
        val booking = BookingSteps.booking(id)
        assertEquals("offer", booking.get("state").asString)
        // Refloating puts the booking back into the offer state with a floated_at time above zero.
        assertTrue(booking.get("floated_at").asLong > 0)
        // The timer view may not be there yet, hence the safe calls; a text starting "4:" shows a
        // fresh countdown has begun.
        AppHost.waitUntil(what = "its countdown") { home.findViewById<TextView>(R.id.timer_text)?.text?.startsWith("4:") == true }
    }

    @Test
    fun aPreviousTripsReceiptOpensTheInvoiceOfItsEncodedId() {
        // currentBookings takes a booking id, so one confirmed trip is created just to open the
        // list.
        val home = BookingSteps.currentBookings(BookingSteps.confirmedTrip(5))
        BookingSteps.tap("Previous")
        AppHost.waitUntil(what = "the previous trip") { "Ref No(#) - ZT900" in AppHost.visibleTexts() }
        // BackgroundSteps.started reads the intent home launched from this click.
        BookingSteps.row("Ref No(#) - ZT900").findViewById<View>(R.id.view_receipt_button)!!.performClick()
        // Base64 of "900", with no line break after it
        assertEquals(AppHost.backend.baseUrl() + "invoice/OTAw", BackgroundSteps.started(home).dataString)
    }
}
