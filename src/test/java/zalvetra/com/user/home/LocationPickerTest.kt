/*
 * Checks the place picker opened from the round-trip pick-up field, in two passes over the same
 * field. The first pass types a query, picks a suggestion and hands the picker's result back to
 * home through HomeSteps.returnResult. It then finds the pick saved in Room's recent searches. The
 * second pass expects that saved search in the list, grants fine location, turns location on and
 * asks for the current place. It then feeds a network fix, which must come back as a geocoded name
 * in the field.
 */
package zalvetra.com.user.home

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.feature.homepage.BookFragment.RoundTripFragment
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.HomeSteps

/** Picking a location. */
@RunWith(RobolectricTestRunner::class)
class LocationPickerTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun aTypedPlaceIsPickedRememberedAndTheCurrentPlaceIsGeocoded() {
        val app = RuntimeEnvironment.getApplication()
        AppHost.logIn()
        val home = HomeSteps.openHome().get()
        val view = HomeSteps.tab<RoundTripFragment>(home, 0).requireView()
        val field = view.requireViewById<View>(R.id.pick_up_city)

        // typing shows the matching places; the one picked goes back to the search and into the recent searches
        var request = HomeSteps.started(home) { field.performClick() }
        var picker = AppHost.launch(request)
        // After a fresh install the recent-search table is empty, so the placeholder text shows
        // instead of the list.
        AppHost.waitUntil(what = "no recent searches yet") { picker.requireViewById<View>(R.id.no_search_text).visibility == View.VISIBLE }
        picker.requireViewById<EditText>(R.id.search_location).setText("Pune Air")
        AppHost.waitUntil(what = "the places matching") {
            AppHost.visibleTexts(picker.window.decorView).contains("Pune Airport, Lohegaon, Pune, Maharashtra, India")
        }
        AppHost.clickRow("Pune Airport, Lohegaon, Pune, Maharashtra, India", picker.window.decorView)
        HomeSteps.returnResult(home, request, picker)
        assertEquals("Pune Airport, Lohegaon, Pune, Maharashtra, India", HomeSteps.text(view, R.id.pick_up_city))
        val searches = DbManager.getDatabaseInstance(app).searchDao()
        AppHost.waitUntil(what = "the search saved in Room") {
            // An exact list, so the pick must be stored once and nothing else may be stored with
            // it.
            searches.getRecentSearch().subscribeOn(Schedulers.io()).blockingGet().map { it.searchResult } == listOf("Pune Airport, Lohegaon, Pune, Maharashtra, India")
        }

        // next time the recent search is offered; the current location comes from geocoding the device's fix
        request = HomeSteps.started(home) { field.performClick() }
        picker = AppHost.launch(request)
        AppHost.waitUntil(what = "the recent search") {
            picker.requireViewById<View>(R.id.recent_search_recyclerview).visibility == View.VISIBLE &&
                AppHost.visibleTexts(picker.window.decorView).contains("Pune Airport, Lohegaon, Pune, Maharashtra, India")
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The shadow state is set on both the application's manager and the picker's own, so
        // location reads as on whichever context the picker queries.
        for (manager in listOf(locations, picker.getSystemService(Context.LOCATION_SERVICE) as LocationManager)) {
            shadowOf(manager).setLocationEnabled(true)
            shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        }
        // The current-location request is made before the fix is simulated, so the fix reaches a
        // listener that is already waiting.
        picker.requireViewById<View>(R.id.current_location).performClick()
        shadowOf(locations).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 18.5360
            longitude = 73.8938
            // A current timestamp keeps the fix from being dated at the start of the epoch.
            time = System.currentTimeMillis()
        })
        HomeSteps.returnResult(home, request, picker)
        assertEquals("Koregaon Park, Pune, Maharashtra, India", HomeSteps.text(view, R.id.pick_up_city))
    }
}
