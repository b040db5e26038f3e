/*
 * Runs the one-way search: pick a pick-up city, wait for the routes the backend offers from it,
 * pick a route, a date and a band, and open CarRangeActivity. It checks the toast shown when no
 * route is chosen and the request and fare bundled into the intent. It then floats the offer
 * through the OTP. The home controller is paused while the range screen is open and resumed
 * afterwards, so the last waits see home switch to My offers.
 */
package zalvetra.com.user.home

import android.view.View
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zalvetra.com.user.R
import zalvetra.com.user.feature.booking.carrange.CarRangeActivity
import zalvetra.com.user.feature.homepage.BookFragment.OneWayFragment
import zalvetra.com.user.feature.myoffers.MyOfferFragment
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.response.OneWayRange
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.HomeSteps

/** The one-way search over the backend's routes, and its offer floated. */
@RunWith(RobolectricTestRunner::class)
class OneWaySearchTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun aOneWayRouteSearchOpensTheCarRangeAndItsOfferIsFloated() {
        AppHost.logIn()
        val controller = HomeSteps.openHome()
        val home = controller.get()
        val page = HomeSteps.tab<OneWayFragment>(home, "One Way")
        val view = page.requireView()
        val find = view.requireViewById<View>(R.id.find_car_layout_one_way)

        HomeSteps.pickPlace(home, view.requireViewById(R.id.pick_up_city), "Pun", "Pune, Maharashtra, India")
        val routes = view.requireViewById<Spinner>(R.id.route_spinner)
        // Position 0 of the spinner holds no route, so a count above one means that routes have
        // loaded.
        AppHost.waitUntil(what = "the routes from Pune") { routes.count > 1 }
        // The destinations are read from position 1 on, for the same reason.
        val destinations = (1 until routes.count).map { routes.getItemAtPosition(it).toString() }
        assertEquals(listOf("Mumbai", "Lonavala", "Nashik", "Satara").map { "$it, Maharashtra, India" }, destinations)
        // Clicking find before a route is chosen must be refused with the toast rather than open
        // the range screen.
        find.performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_select_route_tag), AppHost.lastToast())

        // Position 4 is the fourth destination, Satara, because position 0 holds no route.
        routes.setSelection(4)
        HomeSteps.pickDates(home, view.requireViewById(R.id.start_date_layout_one_way), 3, "08:00 AM")
        HomeSteps.pickBand(view.requireViewById(R.id.select_car_type), "Hatchback")
        val intent = HomeSteps.started(home) { find.performClick() }
        val extras = intent.getBundleExtra(CarRangeActivity.BUNDLE_EXTRA)!!
        assertEquals("oneway", extras.getString(CarRangeActivity.SEARCH_TYPE))
        val request = extras.getSerializable(CarRangeActivity.CAR_RANGE_OBJ) as CarRangeRequest
        assertEquals("Satara, Maharashtra, India", request.route)
        // the backend's fare for the route: 115 km at 10 a km plus one day allowance of 300
        assertEquals("1450", (extras.getSerializable(CarRangeActivity.DATA_RESPONSE_OBJ) as OneWayRange).minimumPerDayPrice)

        controller.pause()
        val range = HomeSteps.openRange(intent)
        range.requireViewById<View>(R.id.make_offer).performClick()
        // Waits for the backend to have sent the OTP rather than for the dialog's text; the code
        // entered is then read from the backend.
        AppHost.waitUntil(what = "the OTP sent") { AppHost.backend.lastOtp("9876543210") != null }
        HomeSteps.enterOtp(AppHost.backend.lastOtp("9876543210"))
        AppHost.waitUntil(what = "the offer floated") { range.isFinishing }
        // single fails if customer 101 has no offer or several offers.
        val offer = AppHost.backend.snapshot().getAsJsonArray("bookings").map { it.asJsonObject }.single { it["booker_id"].asString == "101" && it["state"].asString == "offer" }
        assertEquals("oneway", offer["search_type"].asString)
        assertTrue(offer["floated_at"].asLong > 0)

        controller.resume()
        AppHost.waitUntil(what = "My offers") { home.supportFragmentManager.findFragmentById(R.id.frame_layout) is MyOfferFragment }
        AppHost.waitUntil(what = "the offer in My offers") { home.requireViewById<View>(R.id.active_offer_layout).visibility == View.VISIBLE }
    }
}
