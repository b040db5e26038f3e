/*
 * Opens web links the way the system would and checks which activity the app starts next. The open
 * helper resolves a browsable view intent to the app's handling activity and launches it, and
 * started then yields the intent that activity fired. When nobody is signed in, the link's target
 * and booking id travel as extras through login, and the home page later reads the same extras to
 * open the offers screen. An unrecognised path leads to login with home as the target.
 */
package zalvetra.com.user.background

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.feature.auth.login.LoginActivity
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BackgroundSteps
import zalvetra.com.user.testing.BackgroundSteps.app
import zalvetra.com.user.testing.BackgroundSteps.screen
import zalvetra.com.user.testing.BackgroundSteps.started
import zalvetra.com.user.utils.HandlerActivity

/** A link opened on the phone reaches the screen it names, through login when nobody is signed in. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /** Opens the link as a browser does: Android picks the activity whose link filter takes it. */
    private fun open(link: String): Activity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // The !! fails the test at once if no activity declares a filter for this link.
        val handler = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // Setting the resolved class makes AppHost.launch start that exact activity.
        return AppHost.launch(intent.setClassName(handler.packageName, handler.name))
    }

    /**
     * Reads the booking id the offers screen receives inside its EXTRAS bundle.
     */
    private fun Intent.offersBookingId() = getBundleExtra(CarsOfferedActivity.EXTRAS)!!.getString(CarsOfferedActivity.BOOKING_ID)

    @Test
    fun anAcceptanceLinkOpensTheBookingsOffers() {
        AppHost.logIn()
        // The id after booking* in the query, 1001 here, becomes the offers screen's BOOKING_ID.
        val next = started(open("https://zalvetra.example/acceptance?booking*1001"))
        assertEquals(CarsOfferedActivity::class.java.name, next.component!!.className)
        assertEquals("1001", next.offersBookingId())
    }

    @Test
    fun signedOutTheLinkGoesThroughLoginAndTheHomePageOpensIt() {
        val login = started(open("https://zalvetra.example/acceptance?booking*1001"))
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Signed out, the screen name and id are passed to login as the class_name and booking_id
        // extras.
        assertEquals("acceptance", login.getStringExtra("class_name"))
        assertEquals("1001", login.getStringExtra("booking_id"))

        // after the login, the home page gets the same extras and opens the offers
        AppHost.logIn()
        // Home is launched with the same two extras login received and must itself start the
        // offers screen for booking 1001.
        val home = AppHost.home(
            Intent(app, HomePageActivity::class.java).putExtra("booking_id", "1001").putExtra("class_name", "acceptance")
        )
        assertEquals("1001", started(home, screen(CarsOfferedActivity::class.java)).offersBookingId())
    }

    @Test
    fun theHomeLinkOpensTheHomePageAndAnUnknownOneTheLogin() {
        AppHost.logIn()
        assertEquals(HomePageActivity::class.java.name, started(open("https://zalvetra.example/home")).component!!.className)

        // Even while signed in, the garage path leads to login, with class_name set to home.
        val login = started(open("https://zalvetra.example/garage?booking*7"))
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("home", login.getStringExtra("class_name"))
    }

    @Test
    fun theLinkScreenOpenedWithoutALinkGoesOnToTheLogin() {
        // Started without any link, the handler activity passes straight on to login and finishes
        // itself.
        val handler = AppHost.launch(Intent(app, HandlerActivity::class.java))
        assertEquals(LoginActivity::class.java.name, started(handler).component!!.className)
        assertTrue(handler.isFinishing)
    }
}
