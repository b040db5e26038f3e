/*
 * Checks where a launch of the app ends up. With nothing stored, the splash ends in a
 * login-or-register dialog, whose two buttons lead to RegistrationActivity or LoginActivity. With
 * a user row in Room and the first_time session flag, the start passes through LoginActivity and
 * goes on to HomePageActivity without any typing. AppHost.freshInstall runs before each test.
 */
package zalvetra.com.user

import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.feature.auth.login.LoginActivity
import zalvetra.com.user.feature.auth.register.RegistrationActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.utils.SessionManager

/** Start and session restore. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    @Test
    fun freshInstallEndsInTheLoginOrRegisterDialog() {
        var splash = AppHost.launchApp()
        AppHost.waitUntil(what = "the login-or-register dialog") { AppHost.dialog() != null }
        AppHost.click("Register")
        assertEquals(RegistrationActivity::class.java, AppHost.next(splash).javaClass)

        // The app is launched a second time in the same test to reach the other button of the
        // dialog.
        splash = AppHost.launchApp()
        AppHost.waitUntil(what = "the login-or-register dialog") { AppHost.dialog() != null }
        AppHost.click("Already registered? Log in")
        assertEquals(LoginActivity::class.java, AppHost.next(splash).javaClass)
    }

    @Test
    fun aSavedUserIsLoggedInAgainAndReachesHome() {
        val app = RuntimeEnvironment.getApplication()
        val user = UserResponse(0, "101", "Asha", "9876543210", "key", "", "", "", "", 1, "secret1", "0")
        // The insert runs on the io scheduler and blockingGet waits for it, so the row exists
        // before launch.
        DbManager.getDatabaseInstance(app).userDao().insertUserData(user).subscribeOn(Schedulers.io()).blockingGet()
        // The test stores this flag along with the user and expects the two together to lead past
        // the dialog.
        SessionManager.getInstance(app).storeSessionData("first_time", "yes")

        // AppHost.next returns the activity started after the one given, so two steps lead from
        // the splash to login and then to home.
        val login = AppHost.next(AppHost.launchApp())
        assertEquals(LoginActivity::class.java, login.javaClass)
        assertEquals(HomePageActivity::class.java, AppHost.next(login).javaClass)
    }
}
