/*
 * Covers the list of cars that answered a local offer floated at 1600. Each test moves the backend
 * clock on so car 11 takes the offer and car 12 counters at 1932. Home is then opened, and it
 * starts CarsOfferedActivity. The tests check the rows and the reviews dialog, confirm one of the
 * cars with a reason through BookingSteps.confirmCar, or cancel the whole offer, and then read the
 * booking back from the backend. offersOfATakenAndACounteredOffer holds the setup shared by the
 * last two tests.
 */
package zalvetra.com.user.booking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.feature.booking.bookingconfirmed.BookingConfirmedActivity
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BookingSteps

/** The cars that took the offer, their reviews, and picking one with a reason. */
@RunWith(RobolectricTestRunner::class)
class CarOffersTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun aCarThatTookTheOfferIsPickedWithAReasonAndConfirmed() {
        val id = BookingSteps.floatLocalTrip(1600)
        AppHost.backend.advanceClock(50_000) // car 11 takes the offer, car 12 asks 1932
        val offers = AppHost.started(BookingSteps.loginToHome(), CarsOfferedActivity::class.java) // home opens the accepted offer
        // The acceptance message counts 1 provider because only car 11 took the offer, while car
        // 12 countered; the expected text has no space after the full stop.
        AppHost.waitUntil(what = "the acceptance") { "Your offer is accepted by 1 service provider(s).Please Select the Cab" in AppHost.visibleTexts() }
        AppHost.click("OK")
        AppHost.waitUntil(what = "the cars") { "Hyundai i20" in AppHost.visibleTexts() }
        // A row holds the owner, the price and the rating; "(4.3)" is the rating expected from the
        // reviews the backend holds for this car.
        assertTrue(BookingSteps.row("Maruti Swift").let { AppHost.visibleTexts(it).containsAll(listOf("Shree Travels", "₹ 1600", "(4.3)")) })
        // The car that countered shows its own asked price rather than the offer's 1600.
        assertTrue(AppHost.visibleTexts(BookingSteps.row("Hyundai i20")).contains("₹ 1932"))

        // Tapping the rating area, not the row, opens the reviews dialog; clicking the row itself
        // opens the car details, as CarDetailsTest does.
        BookingSteps.row("Maruti Swift").findViewById<android.view.View>(R.id.rating_bar_layout)!!.performClick()
        val reviews = AppHost.dialogShowing("Clean car, on time")
        assertTrue("Good driver" in AppHost.visibleTexts(reviews.window!!.decorView))
        reviews.dismiss()

        // confirmCar returns the activity started after the confirmation, so its class is checked
        // directly.
        val confirmed = BookingSteps.confirmCar(offers, "Maruti Swift", "Good ratings")
        assertEquals(BookingConfirmedActivity::class.java, confirmed.javaClass)
        val booking = BookingSteps.booking(id)
        assertEquals("confirmed", booking.get("state").asString)
        // Car id 11 ties the Maruti Swift row to the car that took the offer.
        assertEquals("11", booking.get("car_id").asString)
        assertEquals("2", booking.get("confirmation_reason_id").asString)
    }

    /**
     * Returns the booking id and the offers screen. Unlike the first test, it waits for the cars
     * before pressing OK and does not check the acceptance message.
     */
    private fun offersOfATakenAndACounteredOffer(): Pair<Int, CarsOfferedActivity> {
        val id = BookingSteps.floatLocalTrip(1600)
        AppHost.backend.advanceClock(50_000)
        val offers = AppHost.started(BookingSteps.loginToHome(), CarsOfferedActivity::class.java)
        AppHost.waitUntil(what = "the cars") { "Hyundai i20" in AppHost.visibleTexts() }
        AppHost.click("OK")
        return id to offers
    }

    @Test
    fun aCarThatAskedMoreIsBookedAtItsOwnersPrice() {
        val (id, offers) = offersOfATakenAndACounteredOffer()
        BookingSteps.confirmCar(offers, "Hyundai i20", "Spoke to the driver")
        val booking = BookingSteps.booking(id)
        assertEquals("confirmed", booking.get("state").asString)
        assertEquals("12", booking.get("car_id").asString)
        // Booking the car that countered stores its asked 1932 as the total, in place of the
        // floated 1600.
        assertEquals("1932", booking.get("total_payment").asString)
    }

    @Test
    fun theOfferIsCancelledFromTheCarsOffered() {
        val (id, offers) = offersOfATakenAndACounteredOffer()
        AppHost.click("Cancel booking")
        AppHost.waitUntil(what = "the reasons") { "Price is too high" in AppHost.visibleTexts() }
        BookingSteps.pickReason("Price is too high")
        AppHost.click("Yes")
        // Cancelling from this screen closes it, so the wait is on isFinishing rather than on a
        // toast.
        AppHost.waitUntil(what = "the screen closed") { offers.isFinishing }
        assertEquals("cancelled", BookingSteps.booking(id).get("state").asString)
    }
}
