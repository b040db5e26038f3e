/*
 * Covers the round-trip and only-drop searches on the home page's booking tabs, and the checks
 * find makes before it opens CarRangeActivity. The first two tests read the CarRangeRequest and
 * the priced response from the launched intent's bundle. The third clicks find repeatedly, filling
 * one missing choice at a time, and reads the toast that each click leaves. find looks up the
 * round-trip button afresh from the fragment's view on every call.
 */
package zalvetra.com.user.home

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.feature.booking.carrange.CarRangeActivity
import zalvetra.com.user.feature.homepage.BookFragment.OnlyDropFragment
import zalvetra.com.user.feature.homepage.BookFragment.RoundTripFragment
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.response.RoundTripRange
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.HomeSteps
import zalvetra.com.user.utils.CalendarUtilsActivity

/** The outstation (round trip) search, and its drop without return. */
@RunWith(RobolectricTestRunner::class)
class OutstationSearchTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    private fun find(page: RoundTripFragment) = page.requireView().requireViewById<View>(R.id.find_car_layout)

    @Test
    fun aRoundTripSearchOpensTheCarRange() {
        AppHost.logIn()
        val home = HomeSteps.openHome().get()
        // Days 3 and 5 are the start and end offsets; the request's dates are checked against the
        // same offsets below.
        val range = HomeSteps.searchOutstation(home, 3, 5)
        val view = HomeSteps.tab<RoundTripFragment>(home, 0).requireView()
        // searchOutstation set the time and band shown here, so these checks confirm that the form
        // kept them.
        assertEquals("08:00 AM", HomeSteps.text(view, R.id.start_time))
        assertEquals("Sedan", HomeSteps.text(view, R.id.type_of_car))
        assertEquals(CarRangeActivity::class.java.name, range.component!!.className)
        val extras = range.getBundleExtra(CarRangeActivity.BUNDLE_EXTRA)!!
        assertEquals("outstation", extras.getString(CarRangeActivity.SEARCH_TYPE))
        val request = extras.getSerializable(CarRangeActivity.CAR_RANGE_OBJ) as CarRangeRequest
        assertEquals("Pune, Maharashtra, India", request.fromCity)
        assertEquals("Mumbai, Maharashtra, India", request.toCity)
        assertEquals("Sedan", request.carMasterName)
        // HomeSteps.day separates the date's parts with spaces, while the request carries the same
        // date with dashes.
        assertEquals(HomeSteps.day(3).replace(' ', '-'), request.fromDate)
        assertEquals(HomeSteps.day(5).replace(' ', '-'), request.toDate)
        // the backend's market rates for a Sedan (12 a km, 20% either way)
        assertEquals("Market rate: 10 - 14", (extras.getSerializable(CarRangeActivity.DATA_RESPONSE_OBJ) as RoundTripRange).marketRate)
    }

    @Test
    fun anOnlyDropSearchTakesOneDateAndIsPricedWithoutTheWayBack() {
        AppHost.logIn()
        val home = HomeSteps.openHome().get()
        // The only-drop tab is found by its title rather than by its index.
        val view = HomeSteps.tab<OnlyDropFragment>(home, "Only Drop").requireView()
        HomeSteps.pickPlace(home, view.requireViewById(R.id.pick_up_city), "Pun", "Pune, Maharashtra, India")
        HomeSteps.pickPlace(home, view.requireViewById(R.id.drop_to_location), "Nash", "Nashik, Maharashtra, India")
        HomeSteps.pickDates(home, view.requireViewById(R.id.start_date_layout), 3, "08:00 AM")
        // With only one date, the end date shows the same as the start date.
        assertEquals(HomeSteps.text(view, R.id.start_date_tag), HomeSteps.text(view, R.id.end_date_tag))
        HomeSteps.pickBand(view.requireViewById(R.id.select_car_type), "Sedan")
        val range = HomeSteps.started(home) { view.requireViewById<View>(R.id.find_car_layout).performClick() }
        val extras = range.getBundleExtra(CarRangeActivity.BUNDLE_EXTRA)!!
        val request = extras.getSerializable(CarRangeActivity.CAR_RANGE_OBJ) as CarRangeRequest
        // onlyDrop is the string "1", and the drop date equals the start day.
        assertEquals(listOf("1", HomeSteps.day(3).replace(' ', '-')), listOf(request.onlyDrop, request.toDate))
        // the backend bills the day's minimum of 250 km (Pune to Nashik alone is shorter) at 12 a km, plus a day
        // allowance of 300 and 5% tax; with the way back it would bill the whole road both ways
        assertEquals("3465", (extras.getSerializable(CarRangeActivity.DATA_RESPONSE_OBJ) as RoundTripRange).bestPrice)
    }

    @Test
    fun findCarAsksForEachMissingChoiceInTurn() {
        AppHost.logIn()
        val home = HomeSteps.openHome().get()
        val page = HomeSteps.tab<RoundTripFragment>(home, 0)
        val view = page.requireView()
        val app = RuntimeEnvironment.getApplication()

        // The order of the toasts shows the order of the checks: pick-up location, going-to city,
        // start date, then band.
        find(page).performClick()
        assertEquals(app.getString(R.string.select_pick_up_location_tag), AppHost.lastToast())
        HomeSteps.pickPlace(home, view.requireViewById(R.id.pick_up_city), "Pun", "Pune, Maharashtra, India")
        find(page).performClick()
        assertEquals("Please select going-to city", AppHost.lastToast())
        HomeSteps.pickPlace(home, view.requireViewById(R.id.drop_to_location), "Nash", "Nashik, Maharashtra, India")

        // without dates the calendar opens for them
        val calendar = HomeSteps.started(home) { find(page).performClick() }
        assertEquals(CalendarUtilsActivity::class.java.name, calendar.component!!.className)
        assertEquals(app.getString(R.string.select_start_date_tag), AppHost.lastToast())
        HomeSteps.pickDates(home, view.requireViewById(R.id.start_date_layout), 2, "07:00 AM", 2)

        // without a band the band sheet opens
        shadowOf(home).clearNextStartedActivities()
        find(page).performClick()
        assertEquals(app.getString(R.string.please_select_type_of_car_tag), AppHost.lastToast())
        AppHost.waitUntil(what = "the band sheet") { AppHost.visibleTexts().containsAll(listOf("Hatchback", "Sedan", "SUV")) }
        // A missing band opens a sheet inside the page, so no activity is started.
        assertTrue(shadowOf(home).nextStartedActivity == null)
    }
}
