/*
 * Checks the screen for one offered car and booking it from there. Four reviewed trips of car 11
 * are added and a local trip is floated at 1600. The backend clock is then moved on so owners
 * answer, home opens the offers, and picking the Maruti Swift row starts CarDetailsActivity. The
 * test reads the screen's texts, its picture count and the full reviews list, then books with a
 * confirmation reason and checks the stored state and reason id.
 */
package zalvetra.com.user.booking

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.feature.booking.bookingconfirmed.BookingConfirmedActivity
import zalvetra.com.user.feature.booking.cardetails.CarDetailsActivity
import zalvetra.com.user.feature.booking.cardetails.carreviews.CarReviewActivity
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BookingSteps

/** The picked car's details, pictures, features and reviews, and booking it from there. */
@RunWith(RobolectricTestRunner::class)
class CarDetailsTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun theCarsDetailsAndAllItsReviewsShowAndItIsBookedFromThere() {
        // Adds four reviewed trips for car 11, with first argument 20 to 23, rating "4" and one
        // feedback each; with the reviews the backend already holds, the reviews list is expected
        // to count 6.
        listOf("Polite driver", "Smooth ride", "Very punctual", "Spotless seats").forEachIndexed { i, feedback ->
            BookingSteps.reviewedTripOfCar11(20 + i, "4", feedback)
        }
        val id = BookingSteps.floatLocalTrip(1600)
        // Moving the backend clock forward by 50_000 lets the owners answer the floated offer
        // before home is opened.
        AppHost.backend.advanceClock(50_000)
        val offers = AppHost.started(BookingSteps.loginToHome(), CarsOfferedActivity::class.java)
        AppHost.waitUntil(what = "the cars") { "Maruti Swift" in AppHost.visibleTexts() }
        // OK closes the acceptance message shown over the offers, so the car row can be clicked.
        AppHost.click("OK")
        BookingSteps.row("Maruti Swift").performClick()

        val details = AppHost.started(offers, CarDetailsActivity::class.java)
        val texts = AppHost.visibleTexts(details.window.decorView)
        assertTrue(texts.containsAll(listOf("Maruti Swift", "Shree Travels", "₹ 1600", "AC", "Clean car, on time", "View more reviews")))
        // The car number shares its text with a label, so this matches part of a text rather than
        // a whole one.
        assertTrue(texts.any { "Car Number - MH12 AB 1101" in it })
        // The picture pager is expected to hold 6 pages for this car.
        assertEquals(6, details.findViewById<ViewPager>(R.id.car_view_pager)!!.adapter!!.count)

        AppHost.click("View more reviews")
        val reviews = AppHost.started(details, CarReviewActivity::class.java)
        assertEquals(6, reviews.findViewById<RecyclerView>(R.id.review_recycler_view)!!.adapter!!.itemCount)
        assertTrue(AppHost.visibleTexts(reviews.window.decorView).contains("Polite driver"))
        // Finishing the reviews screen brings the details screen back to the front for the booking
        // steps.
        reviews.finish()

        BookingSteps.awaitConfirmationReasons(details)
        // "Book this car" opens a prompt whose "Book car" button leads on to the list of
        // confirmation reasons.
        AppHost.click("Book this car")
        AppHost.click("Book car")
        AppHost.waitUntil(what = "the reasons") { "Preferred car model" in AppHost.visibleTexts() }
        BookingSteps.pickReason("Preferred car model")
        AppHost.click("Confirm")
        AppHost.started(details, BookingConfirmedActivity::class.java)
        assertEquals("confirmed", BookingSteps.booking(id).get("state").asString)
        // "Preferred car model" is expected to be stored as confirmation reason 3, while
        // CarOffersTest expects "Good ratings" to be stored as 2.
        assertEquals("3", BookingSteps.booking(id).get("confirmation_reason_id").asString)
    }
}
