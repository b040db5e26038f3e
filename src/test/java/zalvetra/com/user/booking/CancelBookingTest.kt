/*
 * Drives the cancellation of a confirmed booking through the app, against the test backend, in two
 * ways: from the cancel button on its row in the current bookings list, and from the booking's
 * details screen. Each test starts from a fresh install and creates the booking through
 * BookingSteps. It then steps through the reason dialog with AppHost clicks and waits, and reads
 * the booking back from the backend to check its state and the stored reason id.
 */
package zalvetra.com.user.booking

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BookingSteps

/** Cancelling a confirmed booking with one of the backend's reasons. */
@RunWith(RobolectricTestRunner::class)
class CancelBookingTest {
    /**
     * Runs before each test, so no login, booking or toast carries over from one case to the
     * other.
     */
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun aCurrentBookingIsCancelledWithTheChosenReasonAndLeavesTheList() {
        val id = BookingSteps.confirmedTrip(5)
        val home = BookingSteps.currentBookings(id)
        // The cancel button sits inside the row, so the click goes to that child view; clicking
        // the row itself opens the details screen instead, as the second test does.
        BookingSteps.row("Ref No(#) - ZT$id").findViewById<View>(R.id.cancel_booking)!!.performClick()
        AppHost.waitUntil(what = "the reasons") { "Found another cab" in AppHost.visibleTexts() }
        // Pressing Yes before any reason is picked is refused with a toast and leaves the dialog
        // open, which is why Yes is pressed again after pickReason.
        AppHost.click("Yes")
        assertEquals("Please select your cancellation reason.", AppHost.lastToast())
        BookingSteps.pickReason("Found another cab")
        AppHost.click("Yes")
        AppHost.waitUntil(what = "the cancellation") { AppHost.lastToast() == "Your booking has been cancelled." }
        assertEquals("cancelled", BookingSteps.booking(id).get("state").asString)
        // The backend is expected to store "Found another cab" as reason id 2; the second test
        // expects "Booked by mistake" to be stored as 4.
        assertEquals("2", BookingSteps.booking(id).get("cancellation_reason_id").asString)

        // Switching to the book tab and back makes My bookings draw its list again; the wait for
        // ZT900, a booking the fresh backend already holds, shows the redraw has happened before
        // the cancelled row is checked as gone.
        AppHost.tab(home, R.id.book_tab)
        AppHost.tab(home, R.id.my_bookings)
        AppHost.waitUntil(what = "the bookings again") { "Ref No(#) - ZT900" in AppHost.visibleTexts() }
        assertFalse("Ref No(#) - ZT$id" in AppHost.visibleTexts())
    }

    @Test
    fun aBookingCancelledFromItsDetailsIsDroppedFromTheList() {
        val id = BookingSteps.confirmedTrip(5)
        val home = BookingSteps.currentBookings(id)
        BookingSteps.row("Ref No(#) - ZT$id").performClick()
        // The details screen labels its reference "Ref No(#)- ZT" without the space before the
        // dash that the list row has, so the wait searches that screen's own window with that
        // exact text.
        val details = AppHost.started(home, BookingDetailsActivity::class.java)
        AppHost.waitUntil(what = "the details") { "Ref No(#)- ZT$id" in AppHost.visibleTexts(details.window.decorView) }
        AppHost.click("Cancel booking")
        AppHost.waitUntil(what = "the reasons") { "Booked by mistake" in AppHost.visibleTexts() }
        BookingSteps.pickReason("Booked by mistake")
        AppHost.click("Yes")
        // Cancelling from the details closes that screen, so the wait is on isFinishing rather
        // than on a toast.
        AppHost.waitUntil(what = "the details closed") { details.isFinishing }
        assertEquals("4", BookingSteps.booking(id).get("cancellation_reason_id").asString)

        // The details screen's result code and intent are fed back to home by hand, against the
        // intent home started for a result; the row is dropped only once home has received that
        // result.
        val result = shadowOf(details)
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, result.resultCode, result.resultIntent)
        AppHost.waitUntil(what = "the row dropped") { "Ref No(#) - ZT$id" !in AppHost.visibleTexts() }
    }
}
