/*
 * Drives the profile screen of seeded customer 101: it shows the saved user, edits name, email and
 * city, and changes the password. Each outcome is checked both in the backend's JSON snapshot and
 * in the user stored in Room. The helpers read the backend record, read an EditText, open the
 * profile after a login, and fill the change-password dialog. Every test starts from freshInstall,
 * so the backend and Room hold the seeded data and the seeded password.
 */
package zalvetra.com.user.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zalvetra.com.user.R
import zalvetra.com.user.feature.profile.myprofile.MyProfileActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.ProfileSteps

/** The saved user's profile, edited on the backend and in Room; the password changed. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /**
     * Takes a new snapshot on each call and finds customer 101 in its users list; first throws if
     * that record is missing.
     */
    private fun backendUser() = AppHost.backend.snapshot().getAsJsonArray("users").map { it.asJsonObject }
        .first { it["customer_id"].asString == "101" }

    private fun text(activity: Activity, id: Int) = activity.requireViewById<EditText>(id).text.toString()

    /**
     * Launches the profile straight after login, skipping the home page. The wait is needed
     * because the fields are filled from the saved user only after background work, so an
     * immediate read would see empty text.
     */
    private fun openProfile(): Activity {
        AppHost.logIn()
        val profile = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), MyProfileActivity::class.java))
        AppHost.waitUntil(what = "the saved user") { text(profile, R.id.full_name_edit_text).isNotEmpty() }
        return profile
    }

    private fun savePassword(profile: Activity, current: String, new: String, confirm: String) {
        // If a dialog with the save button is already showing, it is filled again. So repeated
        // calls reuse a dialog that a refusal left open, and the change-password button is clicked
        // only when none is showing.
        val open = AppHost.dialog()?.takeIf { it.findViewById<View>(R.id.save_password) != null }
        if (open == null) profile.requireViewById<View>(R.id.change_password).performClick()
        // Takes the latest showing dialog; the !! fails the test if no dialog opened.
        val dialog = AppHost.dialog()!!.window!!.decorView
        ProfileSteps.type(dialog, R.id.current_password, current)
        ProfileSteps.type(dialog, R.id.new_password, new)
        ProfileSteps.type(dialog, R.id.confirm_password, confirm)
        dialog.requireViewById<View>(R.id.save_password).performClick()
    }

    @Test
    fun theSavedUserIsEditedOnTheBackendAndInRoomAndThePasswordChanged() {
        AppHost.logIn()
        val home = AppHost.home()
        AppHost.tab(home, R.id.more_menu)
        // The More tab fills its header in the background, so the test waits for the name before
        // checking the phone number shown with it.
        AppHost.waitUntil(what = "the More tab's user") { "Asha Patil" in AppHost.visibleTexts(home.window.decorView) }
        assertTrue("+91 9876543210" in AppHost.visibleTexts(home.window.decorView))

        val profile = ProfileSteps.open(home, R.id.my_profile_layout, MyProfileActivity::class.java)
        AppHost.waitUntil(what = "the saved user") { text(profile, R.id.full_name_edit_text).isNotEmpty() }
        // The expected values follow the id list below: name, email, mobile, address.
        assertEquals(listOf("Asha Patil", "asha@example.com", "9876543210", "Pune"),
            listOf(R.id.full_name_edit_text, R.id.email_id_edit_text, R.id.mobile_edit_text, R.id.address).map { text(profile, it) })

        AppHost.click("Edit")
        ProfileSteps.type(profile.window.decorView, R.id.full_name_edit_text, "Asha Deshmukh")
        ProfileSteps.type(profile.window.decorView, R.id.email_id_edit_text, "asha.d@example.com")
        ProfileSteps.type(profile.window.decorView, R.id.address, "Nashik")
        profile.requireViewById<View>(R.id.save_edit_update).performClick()
        // The save goes to the backend asynchronously, and the success toast marks its end, so the
        // snapshot read after it sees the update.
        AppHost.waitUntil(what = "the profile saved") { AppHost.lastToast() == "Your profile has been updated." }
        val user = backendUser()
        // The mobile number was not edited and must keep its seeded value.
        assertEquals(listOf("Asha Deshmukh", "asha.d@example.com", "Nashik", "9876543210"),
            listOf("customer_name", "customer_email_address", "customer_city_name", "customer_mobile_number").map { user[it].asString })
        // Room is checked with its own wait, separate from the backend check; savedUser blocks on
        // an io-scheduler read of the stored user.
        AppHost.waitUntil(what = "the user saved in Room") { AppHost.savedUser()!!.customerName == "Asha Deshmukh" }
        AppHost.savedUser()!!.let { assertEquals(listOf("asha.d@example.com", "Nashik"), listOf(it.emailAddress, it.customerCityName)) }

        // The current password given is the seeded one, so the backend accepts the change and the
        // next snapshot holds the new password.
        savePassword(profile, "secret1", "secret9", "secret9")
        AppHost.waitUntil(what = "the password changed") { AppHost.lastToast() == "Your password has been changed." }
        assertEquals("secret9", backendUser()["password"].asString)
    }

    @Test
    fun passwordChangeRefusesEmptyOrMismatchedFieldsAndAWrongCurrentPassword() {
        val profile = openProfile()
        // These refusals are asserted with no wait, so they come from local checks, run in this
        // order: current, new, confirm, match. Each call fills one more field to reach the next
        // check.
        savePassword(profile, "", "", "")
        assertEquals("Please enter your current password.", AppHost.lastToast())
        savePassword(profile, "secret1", "", "")
        assertEquals("Please enter a new password.", AppHost.lastToast())
        savePassword(profile, "secret1", "secret9", "")
        assertEquals("Please confirm the new password.", AppHost.lastToast())
        savePassword(profile, "secret1", "secret9", "secret8")
        assertEquals("The passwords do not match.", AppHost.lastToast())

        // A wrong current password passes every local check and is refused only by the backend, so
        // the toast needs a wait, and the stored password must stay unchanged.
        savePassword(profile, "secret2", "secret9", "secret9")
        AppHost.waitUntil(what = "the backend's answer") { AppHost.lastToast() == "Current password is incorrect" }
        assertEquals("secret1", backendUser()["password"].asString)
    }

    @Test
    fun profileEditRefusesAnEmptyNameOrCity() {
        val profile = openProfile()
        AppHost.click("Edit")
        // The empty name is refused first; restoring a name lets the empty address reach its own
        // check.
        ProfileSteps.type(profile.window.decorView, R.id.full_name_edit_text, "")
        profile.requireViewById<View>(R.id.save_edit_update).performClick()
        assertEquals("Please enter your name.", AppHost.lastToast())
        ProfileSteps.type(profile.window.decorView, R.id.full_name_edit_text, "Asha")
        ProfileSteps.type(profile.window.decorView, R.id.address, "")
        profile.requireViewById<View>(R.id.save_edit_update).performClick()
        assertEquals("Please enter your address.", AppHost.lastToast())
        // Neither refusal reached the backend, so the seeded name is still stored.
        assertEquals("Asha Patil", backendUser()["customer_name"].asString)
    }
}
