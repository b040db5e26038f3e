/*
 * Tests the city tour and airport tabs of home. Each search picks a place through HomeSteps, waits
 * for the package spinner to be filled from the backend, and picks the dates and a car band.
 * Pressing find then makes home start CarRangeActivity, and rangeRequest checks that intent and
 * unpacks its CarRangeRequest. The second test presses find with fields still missing and checks
 * the toast for each in turn, in the order the screen checks them.
 */
package zalvetra.com.user.home

import android.view.View
import androidx.appcompat.widget.AppCompatSpinner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zalvetra.com.user.R
import zalvetra.com.user.feature.booking.carrange.CarRangeActivity
import zalvetra.com.user.feature.homepage.Withinfragment.AirportPickupFragment
import zalvetra.com.user.feature.homepage.Withinfragment.CityTourFragment
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.HomeSteps
import zalvetra.com.user.utils.CalendarUtilsActivity

/** The city tour and airport searches. */
@RunWith(RobolectricTestRunner::class)
class CityAndAirportSearchTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /**
     * Reads each adapter entry as text, including the placeholder at position 0.
     */
    private fun spinnerItems(spinner: AppCompatSpinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }

    /**
     * Fails unless the intent targets CarRangeActivity with search type "local", which both the
     * city tour and the airport drop are expected to send. It then returns the request carried
     * serialized in the bundle.
     */
    private fun rangeRequest(intent: android.content.Intent): CarRangeRequest {
        assertEquals(CarRangeActivity::class.java.name, intent.component!!.className)
        val extras = intent.getBundleExtra(CarRangeActivity.BUNDLE_EXTRA)!!
        assertEquals("local", extras.getString(CarRangeActivity.SEARCH_TYPE))
        return extras.getSerializable(CarRangeActivity.CAR_RANGE_OBJ) as CarRangeRequest
    }

    @Test
    fun cityTourAndAirportSearchesOpenTheCarRange() {
        AppHost.logIn()
        val home = HomeSteps.openHome().get()

        // city tour: the city's packages, a date, a band
        val city = HomeSteps.tab<CityTourFragment>(home, 1).requireView()
        HomeSteps.pickPlace(home, city.requireViewById(R.id.pick_up_city), "Pun", "Pune, Maharashtra, India")
        val packages = city.requireViewById<AppCompatSpinner>(R.id.city_hr_spinner)
        // The adapter appears only once the packages arrive, so the wait checks for it and for 4
        // entries: the placeholder plus three packages.
        AppHost.waitUntil(what = "Pune's packages") { packages.adapter != null && packages.adapter.count == 4 }
        assertEquals(listOf("Select package", "4 Hrs 40 Kms", "8 Hrs 80 Kms", "12 Hrs 120 Kms"), spinnerItems(packages))
        // Index 2 is "8 Hrs 80 Kms", skipping the placeholder at 0.
        packages.setSelection(2)
        // The time passed here is the one the request must carry as pickUpTime below.
        HomeSteps.pickDates(home, city.requireViewById(R.id.start_date_layout_city), 2, "10:00 AM")
        HomeSteps.pickBand(city.requireViewById(R.id.select_car_type), "Hatchback")
        // started runs the click and returns the intent home started from it.
        val tour = rangeRequest(HomeSteps.started(home) { city.requireViewById<View>(R.id.find_car_layout_city).performClick() })
        assertEquals("8 Hrs 80 Kms", tour.packageName)
        assertEquals("Pune, Maharashtra, India", tour.fromCity)
        assertEquals("10:00 AM", tour.pickUpTime)

        // airport drop: the drop packages, a pickup place, a date; an unavailable band offers the others
        val airport = HomeSteps.tab<AirportPickupFragment>(home, 2).requireView()
        val terminals = airport.requireViewById<AppCompatSpinner>(R.id.city_hr_spinner_airport)
        // the screen has loaded its pickup packages before the user switches to drop, whose list replaces them
        AppHost.waitUntil(what = "the pickup packages") { (terminals.adapter?.count ?: 0) > 1 }
        val pickupPackages = terminals.adapter
        airport.requireViewById<View>(R.id.airport_drop_layout).performClick()
        // Comparing adapter identity makes the wait end only once the drop list has replaced the
        // pickup one, not merely when the old list holds 3 entries.
        AppHost.waitUntil(what = "the airport packages") { terminals.adapter !== pickupPackages && terminals.adapter?.count == 3 }
        assertEquals(listOf("Select airport", "Mumbai Airport T1", "Mumbai Airport T2"), spinnerItems(terminals))
        // Index 1 is "Mumbai Airport T1", which the request carries as packageName.
        terminals.setSelection(1)
        HomeSteps.pickPlace(home, airport.requireViewById(R.id.pick_up_airport), "Andh", "Andheri, Mumbai, Maharashtra, India")
        HomeSteps.pickDates(home, airport.requireViewById(R.id.start_date_layout_one_way), 4, "02:00 PM")
        HomeSteps.pickBand(airport.requireViewById(R.id.select_car_type), "SUV")
        // SUV is refused for this trip with a toast that another band is available, and the bands
        // on offer are shown as rows; Sedan is picked from them before find is pressed again.
        airport.requireViewById<View>(R.id.find_car_layout_airport).performClick()
        AppHost.waitUntil(what = "another band offered") {
            AppHost.lastToast() == RuntimeEnvironment.getApplication().getString(R.string.car_another_band_available_tag)
        }
        AppHost.clickRow("Sedan")
        val drop = rangeRequest(HomeSteps.started(home) { airport.requireViewById<View>(R.id.find_car_layout_airport).performClick() })
        // carMasterName carries the band picked from the offered rows, not the SUV chosen first.
        assertEquals("Sedan", drop.carMasterName)
        assertEquals("Mumbai Airport T1", drop.packageName)
        assertEquals("Andheri, Mumbai, Maharashtra, India", drop.fromCity)
    }

    @Test
    fun anEmptyFieldGetsItsMessage() {
        AppHost.logIn()
        val home = HomeSteps.openHome().get()
        val city = HomeSteps.tab<CityTourFragment>(home, 1).requireView()
        val find = city.requireViewById<View>(R.id.find_car_layout_city)
        val app = RuntimeEnvironment.getApplication()

        // With nothing filled in, the pickup place is the first thing asked for.
        find.performClick()
        assertEquals(app.getString(R.string.select_pick_up_location_tag), AppHost.lastToast())
        HomeSteps.pickPlace(home, city.requireViewById(R.id.pick_up_city), "Pun", "Pune, Maharashtra, India")
        // With a place but no date, find opens the calendar as well as showing the toast, so
        // started captures that intent.
        val calendar = HomeSteps.started(home) { find.performClick() }
        assertEquals(CalendarUtilsActivity::class.java.name, calendar.component!!.className)
        assertEquals(app.getString(R.string.select_start_date_tag), AppHost.lastToast())
        HomeSteps.pickDates(home, city.requireViewById(R.id.start_date_layout_city), 1, "09:00 AM")
        find.performClick()
        // With no band, the toast is shown and the band sheet opens with the three bands.
        assertEquals(app.getString(R.string.please_select_type_of_car_tag), AppHost.lastToast())
        AppHost.waitUntil(what = "the band sheet") { AppHost.visibleTexts().containsAll(listOf("Hatchback", "Sedan", "SUV")) }
        // no package picked yet: its placeholder is not taken as one
        val packages = city.requireViewById<AppCompatSpinner>(R.id.city_hr_spinner)
        // Waiting until the four packages have loaded means the final message comes from the
        // placeholder still being selected, not from an empty list.
        AppHost.waitUntil(what = "Pune's packages") { packages.adapter?.count == 4 }
        AppHost.clickRow("Hatchback")
        find.performClick()
        AppHost.waitUntil(what = "the package message") { AppHost.lastToast() == app.getString(R.string.select_package) }
    }
}
