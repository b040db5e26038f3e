package zalvetra.com.user.profile

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.feature.profile.staticcontent.StaticContentActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.ProfileSteps

/** A30: about us and the privacy policy, each under its own title. */
@RunWith(RobolectricTestRunner::class)
class StaticContentTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun aboutAndPrivacyOpenTheirPagesUnderTheirTitles() {
        AppHost.logIn()
        val home = AppHost.home()
        AppHost.tab(home, R.id.more_menu)
        for ((entry, title, page) in listOf(
            Triple(R.id.about_us_layout, "About us", "https://www.cabfinder.example/about"),
            Triple(R.id.privacy_layout, "Privacy policy", "https://www.cabfinder.example/privacy_policy"))) {
            val screen = ProfileSteps.open(home, entry, StaticContentActivity::class.java)
            assertEquals(title, AppHost.visibleTexts(screen.window.decorView).first())
            assertEquals(page, shadowOf(screen.requireViewById<WebView>(R.id.privacy_web_view)).lastLoadedUrl)
        }
    }
}
