/*
 * Checks, under Robolectric, that the home page's notification icon opens a screen listing the
 * notifications the backend holds for the logged-in user. Each run starts from a fresh install,
 * logs the seeded user in, and waits for the list to load before it reads the screen.
 */
package zalvetra.com.user.profile

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.feature.homepage.NotificationViewActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.ProfileSteps

/** The notifications the backend holds for the logged-in user. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun theNotificationIconListsThisUsersNotifications() {
        AppHost.logIn()
        val home = AppHost.home()
        val screen = ProfileSteps.open(home, R.id.notification_icon, NotificationViewActivity::class.java)
        // The list loads in the background, so the main looper is run until a known notification
        // text appears; reading earlier would find an empty list.
        AppHost.waitUntil(what = "the notifications") {
            "How was your city tour with Shree Travels?" in AppHost.visibleTexts(screen.window.decorView)
        }
        val texts = AppHost.visibleTexts(screen.window.decorView)
        // visibleTexts walks the view tree depth first, so these indexes follow tree order, not
        // screen position.
        assertEquals("Notifications", texts[0])
        assertEquals("Rate your trip", texts[1])
        assertEquals(1, screen.requireViewById<RecyclerView>(R.id.notification_recycler_view).adapter!!.itemCount)
    }
}
