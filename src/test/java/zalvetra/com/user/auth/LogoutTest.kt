/*
 * Logs in by password, opens the More tab on the home screen and logs out through its confirmation
 * dialog. Logout must start LoginActivity, finish home and remove the user from Room. A fresh
 * launch afterwards must ask again to log in or register. Each stage waits for its view or state
 * before the next tap, because the tab, the dialog and the Room changes all arrive later.
 */
package zalvetra.com.user.auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.feature.auth.login.LoginActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.AuthSteps.startedIntent
import zalvetra.com.user.testing.AuthSteps.openLogin
import zalvetra.com.user.testing.AppHost.savedUser
import zalvetra.com.user.testing.AuthSteps.tap
import zalvetra.com.user.testing.AuthSteps.type
import zalvetra.com.user.testing.AuthSteps.walkthroughSeen

/** Logout from the More tab. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Before
    fun install() {
        AppHost.freshInstall()
        walkthroughSeen()
    }

    @Test
    fun logoutClearsTheUserAndTheNextStartAsksToLogInOrRegister() {
        val login = openLogin()
        type(login, R.id.mobile_number_edit_text, "9876543210")
        type(login, R.id.password_edit_text, "secret1")
        tap(login, R.id.sign_in_button)
        val home = AppHost.next(login)
        assertEquals(HomePageActivity::class.java, home.javaClass)
        // The wait ensures a user really is stored before logout, so the later check for an empty
        // Room is meaningful.
        AppHost.waitUntil(what = "the user in Room") { savedUser() != null }

        tap(home, R.id.more_menu)
        // The More tab counts as open once its logout_button is shown.
        AppHost.waitUntil(what = "the More tab") { home.findViewById<android.view.View>(R.id.logout_button)?.isShown == true }
        tap(home, R.id.logout_button)
        AppHost.waitUntil(what = "the logout dialog") { AppHost.visibleTexts().contains(home.getString(R.string.logout_message_tag)) }
        AppHost.click("Logout")

        // startedIntent checks that home started LoginActivity.
        startedIntent(home, LoginActivity::class.java)
        assertTrue(home.isFinishing)
        // Room is cleared after the dialog closes, so this is waited for.
        AppHost.waitUntil(what = "the user cleared from Room") { savedUser() == null }

        AppHost.launchApp()
        // After logout, a new launch ends in the same dialog a fresh install shows.
        AppHost.waitUntil(what = "the login-or-register dialog") { AppHost.visibleTexts().contains("Already registered? Log in") }
    }
}
