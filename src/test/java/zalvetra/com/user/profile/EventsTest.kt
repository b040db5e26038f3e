/*
 * Checks the events sheet on home and the all-events screen, with PlacesGeocoder registered as a
 * Robolectric shadow through Config. The first test grants location, enables the network provider,
 * opens home and feeds it a fix. It then waits for the events and clicks one of each kind: the
 * review event, an event with its own screen, and the invite event on the all-events screen. The
 * second test builds events by hand for screens 4 and 5 and checks that each one opens its page
 * inside the events screen.
 */
package zalvetra.com.user.profile

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import zalvetra.com.user.R
import zalvetra.com.user.feature.homepage.AllEventsActivity
import zalvetra.com.user.feature.homepage.EventActivity
import zalvetra.com.user.feature.help.HelpFragment
import zalvetra.com.user.feature.myoffers.MyOfferFragment
import zalvetra.com.user.feature.profile.refferal.ReferralActivity
import zalvetra.com.user.network.response.EventsResponse
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.PlacesGeocoder
import zalvetra.com.user.testing.ProfileSteps

/**
 * The backend's events in the home page's sheet and the all-events screen. The home page asks for them once
 * it knows where the phone is: location on, a fix, and the geocoder's name for it (PlacesGeocoder).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlacesGeocoder::class])
class EventsTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /**
     * Counts only the showing dialogs whose text names booking ZT900, so other dialogs don't
     * change the count.
     */
    private fun reviewDialogs() = ShadowDialog.getShownDialogs().count {
        it.isShowing && "Booking Ref(#) - ZT900" in AppHost.visibleTexts(it.window!!.decorView)
    }

    @Test
    fun eachEventOpensItsScreenAndASeenReviewEventExpires() {
        AppHost.logIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = app.getSystemService(LocationManager::class.java)
        shadowOf(location).setLocationEnabled(true)
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Home opens after location is enabled but before the fix is simulated, so the fix arrives
        // while home is listening.
        val home = AppHost.home()
        shadowOf(location).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 18.5308
            longitude = 73.8475
            time = System.currentTimeMillis()
            // The fix carries the current wall-clock and elapsed-realtime times and an accuracy,
            // so its age and precision are set rather than left at zero.
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            accuracy = 20f
        })
        val sheet = home.requireViewById<android.view.View>(R.id.recent_event_layout)
        AppHost.waitUntil(what = "the events") { "Review your trip" in AppHost.visibleTexts(sheet) }
        assertTrue(AppHost.visibleTexts(sheet).containsAll(listOf("Monsoon trips", "Invite your friends", "Review your trip")))

        // the trip review event: expired on the backend, and the review of booking 900 asked for
        // (beside the pending-review prompt the home page may show for the same trip)
        val before = reviewDialogs()
        AppHost.clickRow("Review your trip")
        AppHost.waitUntil(what = "the review dialog") { reviewDialogs() == before + 1 }
        val events = AppHost.backend.snapshot().getAsJsonArray("events")
        // The backend must mark event 3 as expired once the review event has been seen.
        assertEquals("1", events.map { it.asJsonObject }.first { it["id"].asString == "3" }["expired"].asString)

        // an event of another type opens the event screen
        AppHost.clickRow("Monsoon trips")
        // The visible texts must match this exact list, so any extra text on the event screen
        // fails the check.
        val event = AppHost.started(home, EventActivity::class.java)
        assertEquals(listOf("Events", "Monsoon trips", "Outstation trips to the ghats at your own price.", "Link - https://offers.example/monsoon"),
            AppHost.visibleTexts(event.window.decorView))

        // all events: the same list, and an in-app screen event opens that screen
        val all = ProfileSteps.open(home, R.id.view_all_events, AllEventsActivity::class.java)
        AppHost.waitUntil(what = "all events") { "Invite your friends" in AppHost.visibleTexts(all.window.decorView) }
        assertTrue(AppHost.visibleTexts(all.window.decorView).containsAll(listOf("All events", "Monsoon trips", "Review your trip")))
        AppHost.clickRow("Invite your friends")
        AppHost.started(all, ReferralActivity::class.java)
    }

    @Test
    fun theOffersAndHelpEventsOpenTheirPagesOnTheEventsScreen() {
        AppHost.logIn()
        for ((screen, page) in listOf("4" to MyOfferFragment::class.java, "5" to HelpFragment::class.java)) {
            // Only the id, the fourth field and the title vary; the id is 9 followed by the
            // screen, so 94 or 95.
            val event = EventsResponse("9$screen", "1", "", screen, "2", "0", "2099-12-31", "", "Event $screen", "", "")
            // The events screen is launched with only this one event, so the row clicked is the
            // only row.
            val all = AppHost.launch(AllEventsActivity.intent(RuntimeEnvironment.getApplication(), listOf(event))) as AllEventsActivity
            AppHost.clickRow("Event $screen")
            // The screen doesn't finish; the chosen page is shown inside the screen's own
            // frame_layout.
            assertFalse(all.isFinishing)
            assertTrue(page.isInstance(all.supportFragmentManager.findFragmentById(R.id.frame_layout)))
        }
    }
}
