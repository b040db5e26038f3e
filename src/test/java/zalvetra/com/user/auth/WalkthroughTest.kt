/*
 * Logs in for the first time with a password and follows the screens that come after: the
 * walkthrough pager, the tutorial video, then the home page. Each screen is reached through
 * AppHost.next on the previous activity, so the checks run in the order the user sees them.
 */
package zalvetra.com.user.auth

import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.feature.auth.walkthrough.WalkthroughActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.feature.homepage.VideoTutorialActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.AuthSteps.openLogin
import zalvetra.com.user.testing.AuthSteps.session
import zalvetra.com.user.testing.AuthSteps.tap
import zalvetra.com.user.testing.AuthSteps.type

/** Walkthrough and tutorial video after a first login. */
@RunWith(RobolectricTestRunner::class)
class WalkthroughTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun aFirstLoginShowsTheWalkthroughAndTheVideoLeadsHome() {
        val login = openLogin()
        type(login, R.id.mobile_number_edit_text, "9876543210")
        type(login, R.id.password_edit_text, "secret1")
        tap(login, R.id.sign_in_button)

        val walk = AppHost.next(login)
        assertEquals(WalkthroughActivity::class.java, walk.javaClass)
        // Right after this login the session holds first_time as yes.
        assertEquals("yes", session("first_time"))
        // The greeting with the account's name arrives asynchronously, so paging waits for it.
        AppHost.waitUntil(what = "the greeting") { AppHost.visibleTexts().contains("Asha Patil!!") }
        tap(walk, R.id.next_step)
        tap(walk, R.id.next_step)
        // Two next_step taps move the pager from page 0 to page 2; the third tap leaves the
        // walkthrough for the video.
        assertEquals(2, walk.findViewById<ViewPager>(R.id.walkthrough_view_pager)!!.currentItem)
        tap(walk, R.id.next_step)

        val video = AppHost.next(walk)
        assertEquals(VideoTutorialActivity::class.java, video.javaClass)
        AppHost.click("Skip")
        val home = AppHost.next(video)
        assertEquals(HomePageActivity::class.java, home.javaClass)
        // Skipping the video opens home with NEW_SIGNUP set to no and finishes the video activity.
        assertEquals("no", home.intent.getBundleExtra(HomePageActivity.BUNDLE_EXTRA)!!.getString(HomePageActivity.NEW_SIGNUP))
        assertTrue(video.isFinishing)
    }
}
