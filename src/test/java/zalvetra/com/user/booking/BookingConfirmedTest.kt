/*
 * Walks one booking from a floated local trip to the confirmed screen and on to its details. The
 * backend clock is moved forward before logging in, and the home page then starts the offers
 * screen, where the Swift is confirmed at its best price. Sharing, the Find your car message and
 * the details screen it leads to are all checked for this booking's id.
 */
package zalvetra.com.user.booking

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.feature.ShowMessageActivity
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BookingSteps

/** The booking confirmed screen, sharing its link, and the message screen that leads to the booking's details. */
@RunWith(RobolectricTestRunner::class)
class BookingConfirmedTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun theConfirmedBookingIsSharedAndItsMessageLeadsToItsDetails() {
        // The id returned here appears later in the receipt link and the reference number.
        val id = BookingSteps.floatLocalTrip(1600)
        AppHost.backend.advanceClock(50_000)
        val offers = AppHost.started(BookingSteps.loginToHome(), CarsOfferedActivity::class.java)
        AppHost.waitUntil(what = "the cars") { "Maruti Swift" in AppHost.visibleTexts() }
        // The OK dialog shown over the offers is dismissed before a car is confirmed.
        AppHost.click("OK")
        val confirmed = BookingSteps.confirmCar(offers, "Maruti Swift", "Best price")
        AppHost.waitUntil(what = "the rating sheet") { "How was booking with us?" in AppHost.visibleTexts() }
        // The rating sheet is put off with Later so the share button can be reached.
        AppHost.click("Later")

        BookingSteps.tap("Share booking")
        val chooser = shadowOf(confirmed).nextStartedActivity
        // Sharing goes through a chooser, so the real share intent is its EXTRA_INTENT, whose text
        // is this booking's receipt URL.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(AppHost.backend.baseUrl() + "receipt/$id", share.getStringExtra(Intent.EXTRA_TEXT))

        AppHost.click("Find your car")
        val message = AppHost.started(confirmed, ShowMessageActivity::class.java)
        // Texts are read from the message activity's own window because it is a separate screen.
        assertTrue(AppHost.visibleTexts(message.window.decorView).any { it.startsWith("Awaiting acceptance from Shree Travels.") })
        AppHost.click("View booking")
        val details = AppHost.started(message, BookingDetailsActivity::class.java)
        // The details title shows the booking id with the ZT prefix.
        AppHost.waitUntil(what = "the booking's details") { "Ref No(#)- ZT$id" in AppHost.visibleTexts(details.window.decorView) }
    }
}
