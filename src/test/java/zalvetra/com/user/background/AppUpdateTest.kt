/*
 * Checks the update prompt at the home page after login. The test backend publishes a latest
 * version for the user app, and the Update Available dialog must appear only when that version is
 * newer than the installed 5.1. Tapping Update closes the dialog and starts a view intent whose id
 * query parameter is the app's package.
 */
package zalvetra.com.user.background

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BackgroundSteps
import zalvetra.com.user.testing.BackgroundSteps.started

/** At the home page the app's version (5.1) is checked against the latest one the backend names. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    @Before
    fun install() {
        AppHost.freshInstall()
        AppHost.logIn()
    }

    @Test
    fun anOlderAppIsAskedToUpdateAndSentToTheStore() {
        AppHost.backend.publishAppVersion("user", "5.2")
        val home = AppHost.home()
        AppHost.waitUntil(what = "the update dialog") { "Update Available" in AppHost.visibleTexts() }

        AppHost.click("Update")
        assertFalse("Update Available" in AppHost.visibleTexts())
        val store = started(home) { it.action == Intent.ACTION_VIEW }
        assertEquals("zalvetra.com.user", store.data!!.getQueryParameter("id"))
    }

    @Test
    fun aTwoDigitMinorVersionIsNewer() {
        // 5.10 must count as newer than 5.1, so the parts are not compared as one decimal number,
        // where 5.10 equals 5.1.
        AppHost.backend.publishAppVersion("user", "5.10")
        AppHost.home()
        AppHost.waitUntil(what = "the update dialog") { "Update Available" in AppHost.visibleTexts() }
    }

    @Test
    fun theLatestAppIsNotAsked() {
        val home = AppHost.home()
        val model = home.model
        // With nothing published, the live data comes back holding 5.1; the test waits for it so
        // the missing dialog is checked only after the check has run.
        AppHost.waitUntil(what = "the version check") { model.appVersionLiveData.value != null }
        assertEquals("5.1", model.appVersionLiveData.value!!.data!!.versionCode)
        assertFalse("Update Available" in AppHost.visibleTexts())
    }
}
