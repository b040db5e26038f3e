/*
 * Drives the logged-in home page under Robolectric through its bottom navigation and through its
 * reactions to backend state. Each test starts from a fresh install, logs in and opens home
 * through HomeSteps. It then reads which fragment sits in frame_layout, through shown, and which
 * tab the bottom bar marks as selected. The first test also polls the Room car dao for the cached
 * bands. The second seeds the backend with a confirmed trip and an accepted offer before home
 * opens, so home's first load finds them.
 */
package zalvetra.com.user.home

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.feature.help.HelpFragment
import zalvetra.com.user.feature.homepage.BookFragment.HomeFragment
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.feature.mybookings.MyBookingsFragment
import zalvetra.com.user.feature.myoffers.MyOfferFragment
import zalvetra.com.user.feature.profile.MoreFragment
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.HomeSteps

/** The home dashboard. */
@RunWith(RobolectricTestRunner::class)
class HomeDashboardTest {
    /**
     * JUnit runs this before every test method, so no test inherits the previous one's login,
     * database or backend data.
     */
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /**
     * Reads whatever fragment currently occupies frame_layout; this is null if none has been added
     * there yet.
     */
    private fun shown(home: HomePageActivity) = home.supportFragmentManager.findFragmentById(R.id.frame_layout)

    private fun tap(home: HomePageActivity, item: Int) {
        home.requireViewById<View>(item).performClick()
        // With an always-true condition the wait ends at its first check, so each tap gets exactly
        // one pass of waitUntil before the next assertion.
        AppHost.waitUntil { true }
    }

    @Test
    fun bottomTabsOpenTheirScreensAndCarBandsAreCached() {
        AppHost.logIn()
        val home = HomeSteps.openHome().get()
        val bands = DbManager.getDatabaseInstance(RuntimeEnvironment.getApplication()).carDao()
        // The bands are compared as a set, so row order and duplicates in Room don't matter, but a
        // missing or extra band keeps the wait going.
        AppHost.waitUntil(what = "the car bands cached in Room") {
            bands.getCarBands().subscribeOn(Schedulers.io()).blockingGet().map { it.master_name }.toSet() == setOf("Hatchback", "Sedan", "SUV")
        }
        assertTrue(shown(home) is HomeFragment)

        tap(home, R.id.my_bookings)
        assertTrue(shown(home) is MyBookingsFragment)
        tap(home, R.id.more_menu)
        assertTrue(shown(home) is MoreFragment)
        tap(home, R.id.help)
        assertTrue(shown(home) is HelpFragment)
        assertEquals("Need help?", HomeSteps.text(home.window.decorView, R.id.toolbar_title))
        tap(home, R.id.my_offers)
        assertTrue(shown(home) is MyOfferFragment)

        // no offer yet: My offers sends the customer back to the Book tab
        AppHost.waitUntil(what = "the Book a car button") { AppHost.visibleTexts().contains("Book a car") }
        AppHost.clickRow("Book a car")
        assertTrue(shown(home) is HomeFragment)
        // Checking the selected item as well shows that the redirect moved the bottom bar and
        // didn't only swap the fragment.
        assertEquals(R.id.book_tab, home.requireViewById<BottomNavigationView>(R.id.bottom_nav_bar).selectedItemId)
    }

    @Test
    fun aTripTodayAndAnAcceptedOfferRaiseBadgesAndRedirect() {
        AppHost.logIn()
        // Both offers are set up before home opens, so its first load sees them; 0 is used for the
        // trip the test treats as today's and 3 for the later offer.
        val today = HomeSteps.floatOffer(0)
        AppHost.backend.acceptOffer(today, 11)
        HomeSteps.post("booking/allocate_car", "source" to "GB", "booking_id" to today, "car_id" to 11)
        HomeSteps.post("booking/confirm_booking", "source" to "GB", "booking_id" to today)
        val offer = HomeSteps.floatOffer(3)
        AppHost.backend.acceptOffer(offer, 12)

        val home = HomeSteps.openHome().get()
        // nextStartedActivity removes the intent it returns, so a later poll may get null; the
        // Elvis operator keeps the first intent found instead of losing it between polls.
        var started: android.content.Intent? = null
        AppHost.waitUntil(what = "the cars that accepted the offer") {
            started = shadowOf(home).nextStartedActivity ?: started
            started?.component?.className == CarsOfferedActivity::class.java.name
        }
        // The booking id travels in the bundle as a string, hence offer.toString().
        assertEquals(offer.toString(), started!!.getBundleExtra(CarsOfferedActivity.EXTRAS)!!.getString(CarsOfferedActivity.BOOKING_ID))
        assertEquals(View.VISIBLE, home.requireViewById<View>(R.id.new_offer_notify).visibility)
        // Unlike the offer badge above, the booking badge is polled, so this check allows it to
        // appear after the redirect.
        AppHost.waitUntil(what = "the new booking badge") { home.requireViewById<View>(R.id.new_booking_notify).visibility == View.VISIBLE }

        // today's trip opens My bookings
        AppHost.waitUntil(what = "My bookings for today's trip") { shown(home) is MyBookingsFragment }
        assertEquals(R.id.my_bookings, home.requireViewById<BottomNavigationView>(R.id.bottom_nav_bar).selectedItemId)
    }
}
