/*
 * Opens About us and Privacy policy from the More tab and checks that each page shows its title
 * followed by the backend's text for that page. The expected texts come from the snapshot's
 * static_content list, keyed by cms_name.
 */
package zalvetra.com.user.profile

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.feature.profile.staticcontent.StaticContentActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.ProfileSteps

/** About us and the privacy policy, each under its own title with the text the backend holds for it. */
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
        // cms_contenr is the field name as the backend stores it; getValue below fails if a page
        // name is absent.
        val pages = AppHost.backend.snapshot().getAsJsonArray("static_content").associate {
            it.asJsonObject["cms_name"].asString to it.asJsonObject["cms_contenr"].asString
        }
        for ((entry, title, page) in listOf(
            Triple(R.id.about_us_layout, "About us", "about_gaadi"),
            Triple(R.id.privacy_layout, "Privacy policy", "privacy_gaadi"))) {
            val screen = ProfileSteps.open(home, entry, StaticContentActivity::class.java)
            val content = screen.requireViewById<TextView>(R.id.content)
            // The content loads in the background. Once it appears, the first two visible texts in
            // tree order are the title and the content.
            AppHost.waitUntil(what = "the $page text") { content.text.isNotEmpty() }
            assertEquals(listOf(title, pages.getValue(page)), AppHost.visibleTexts(screen.window.decorView).take(2))
        }
    }
}
