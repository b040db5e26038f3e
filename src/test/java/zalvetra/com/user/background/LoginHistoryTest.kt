/*
 * Checks that the home page records where the customer logged in from. Location comes from
 * Robolectric's LocationManager shadow with location and the network provider enabled, and
 * PlacesGeocoder is installed as a shadow for the address lookup. The saved entry is read back
 * from the test backend's snapshot. Without the location permission, the home page asks for it,
 * and after a refusal it offers the app's settings page.
 */
package zalvetra.com.user.background

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BackgroundSteps
import zalvetra.com.user.testing.BackgroundSteps.app
import zalvetra.com.user.testing.PlacesGeocoder

/** At the home page, where the phone is is saved on the backend as the customer's login history. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlacesGeocoder::class])
class LoginHistoryTest {
    /**
     * Fetched on first use inside a test rather than when the class is constructed.
     */
    private val locations by lazy { app.getSystemService(LocationManager::class.java) }

    @Before
    fun install() {
        AppHost.freshInstall()
        AppHost.logIn()
        shadowOf(locations).setLocationEnabled(true)
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    /**
     * Every login_history element in the backend snapshot is cast to an object; any other kind of
     * element fails the cast.
     */
    private fun history() = AppHost.backend.snapshot().getAsJsonArray("login_history").map { it as JsonObject }

    /**
     * Feeds one network-provider fix at the given coordinates, stamped with the current time.
     */
    private fun phoneIsAt(lat: Double, lng: Double) = shadowOf(locations).simulateLocation(
        Location(LocationManager.NETWORK_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
    )

    @Test
    fun theHomePageSavesWhereTheCustomerLoggedInFrom() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AppHost.home()
        // The permission is granted before home opens and the fix comes afterwards, so home must
        // already be listening when it arrives.
        phoneIsAt(18.5310, 73.8470)

        AppHost.waitUntil(what = "the login history") { history().isNotEmpty() }
        // single() also fails the test if more than one entry was saved.
        val saved = history().single()
        assertEquals("101", saved["login_id"].asString)
        assertEquals("1", saved["user_type"].asString)
        // The saved location is the address text for these coordinates, not the raw latitude and
        // longitude.
        assertEquals("Shivajinagar, Pune, Maharashtra, India", saved["location"].asString)
        // only the first fix is used
        assertEquals(emptyList<Any>(), shadowOf(locations).getLocationUpdateListeners())
    }

    @Test
    fun withoutThePermissionTheHomePageAsksAndARefusalOffersTheSettings() {
        val home = AppHost.home()
        // Without the permission, home requests fine location only and registers no location
        // listener.
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        assertEquals(emptyList<Any>(), shadowOf(locations).getLocationUpdateListeners())

        // The refusal is delivered by calling the callback directly with the recorded request code
        // and permissions.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        AppHost.click("Turn on")
        val settings = BackgroundSteps.started(home) { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }
        // The settings intent points at this package's details page.
        assertEquals("package:zalvetra.com.user", settings.dataString)
    }
}
