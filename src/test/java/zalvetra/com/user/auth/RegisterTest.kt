/*
 * Drives registration in Robolectric, where one activity shows a step fragment at a time: mobile
 * number, OTP, email, name, then password. Each test opens the registration screen, types into
 * views by id, taps the shared next button and waits for the expected fragment before typing
 * again, because each field belongs to the fragment that must appear first. Results are checked in
 * three places: the activity started next, the account the test backend records for the number,
 * and the user saved locally. AppHost.freshInstall is called before each test.
 */
package zalvetra.com.user.auth

import android.app.Activity
import android.view.View
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.feature.auth.login.LoginActivity
import zalvetra.com.user.feature.auth.login.OtpFragment
import zalvetra.com.user.feature.auth.register.EmailFragment
import zalvetra.com.user.feature.auth.register.PasswordFragment
import zalvetra.com.user.feature.auth.register.UsernameFragment
import zalvetra.com.user.feature.auth.walkthrough.WalkthroughActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.AuthSteps.text
import zalvetra.com.user.testing.AuthSteps.closePicker
import zalvetra.com.user.testing.AuthSteps.openRegistration
import zalvetra.com.user.testing.AppHost.savedUser
import zalvetra.com.user.testing.AuthSteps.serverUser
import zalvetra.com.user.testing.AuthSteps.tap
import zalvetra.com.user.testing.AuthSteps.type
import zalvetra.com.user.testing.AuthSteps.typeOtp
import zalvetra.com.user.testing.AuthSteps.waitForStep
import zalvetra.com.user.testing.AuthSteps.waitForToast
import zalvetra.com.user.testing.AuthSteps.wrongCode

/** Register (phone, OTP, email, name, password). */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /** The email and name steps, up to the password step. */
    private fun giveEmailAndName(reg: Activity, email: String, name: String) {
        // Each waitForStep comes before the type call for the same step, because the field being
        // typed into belongs to the fragment it waits for.
        waitForStep(reg, EmailFragment::class.java)
        closePicker(reg)
        type(reg, R.id.email_edit_text, email)
        tap(reg, R.id.next_button)
        waitForStep(reg, UsernameFragment::class.java)
        type(reg, R.id.user_name_edit_text, name)
        tap(reg, R.id.next_button)
        // Returns once the password fragment shows, and callers type the password themselves,
        // which lets one test try a too-short password first.
        waitForStep(reg, PasswordFragment::class.java)
    }

    @Test
    fun aNewNumberIsRegisteredAndReachesTheWalkthrough() {
        val reg = openRegistration()
        // The country spinner already shows 91 before the test touches it.
        assertEquals("91", reg.findViewById<Spinner>(R.id.country_spinner)!!.selectedItem)
        type(reg, R.id.mobile_number_edit_text, "9000000001")
        tap(reg, R.id.next_button)

        waitForStep(reg, OtpFragment::class.java)
        // The OTP is read back from the test backend for the same number, so no code is written
        // into the test.
        typeOtp(reg, AppHost.backend.lastOtp("9000000001"))
        tap(reg, R.id.next_button)
        giveEmailAndName(reg, "neha.j+trips@mail.example.co.in", "Neha Joshi")
        type(reg, R.id.password_edit_text, "pass1")
        tap(reg, R.id.next_button)

        // AppHost.next gives the activity that reg started; a completed registration goes straight
        // to the walkthrough.
        assertEquals(WalkthroughActivity::class.java, AppHost.next(reg).javaClass)
        // serverUser looks up the backend account by mobile number; its name, email (plus sign
        // included) and password must be exactly what was typed.
        val user = serverUser("9000000001")!!
        assertEquals("Neha Joshi", user.get("customer_name").asString)
        assertEquals("neha.j+trips@mail.example.co.in", user.get("customer_email_address").asString)
        assertEquals("pass1", user.get("password").asString)
        // The local save is polled for rather than read at once; only after the Room user has this
        // number are the ids compared.
        AppHost.waitUntil(what = "the user in Room") { savedUser()?.customerMobileNo == "9000000001" }
        // The customer id saved locally must equal the one the server assigned.
        assertEquals(user.get("customer_id").asString, savedUser()!!.customerId)
    }

    @Test
    fun aWrongCodeAndAPasswordShorterThanFourAreRefused() {
        val reg = openRegistration()
        type(reg, R.id.mobile_number_edit_text, "9000000002")
        tap(reg, R.id.next_button)
        waitForStep(reg, OtpFragment::class.java)
        // The real code is kept so it can be typed again after the refusal.
        val code = AppHost.backend.lastOtp("9000000002")
        typeOtp(reg, wrongCode(code))
        tap(reg, R.id.next_button)
        waitForToast(reg.getString(R.string.invalid_otp_tag))
        // A refused code leaves the flow on the OTP step instead of moving on.
        waitForStep(reg, OtpFragment::class.java)

        typeOtp(reg, code)
        tap(reg, R.id.next_button)
        giveEmailAndName(reg, "kiran@example.com", "Kiran")
        type(reg, R.id.password_edit_text, "abc")
        tap(reg, R.id.next_button)
        // Three characters is below the minimum of four, so the toast appears and serverUser still
        // finds no account.
        waitForToast(reg.getString(R.string.please_enter_password))
        assertNull(serverUser("9000000002"))

        // Four characters is the shortest accepted password; the account then appears on the
        // server.
        type(reg, R.id.password_edit_text, "abcd")
        tap(reg, R.id.next_button)
        AppHost.waitUntil(what = "the account on the server") { serverUser("9000000002") != null }
    }

    @Test
    fun aNumberAlreadyRegisteredIsSentToLoginByOtp() {
        val reg = openRegistration()
        type(reg, R.id.mobile_number_edit_text, "9876543210")
        tap(reg, R.id.next_button)
        // 9876543210 is already registered, so instead of the OTP step a dialog offers to log in
        // with OTP.
        AppHost.waitUntil(what = "the already-registered dialog") { AppHost.visibleTexts().contains("Log in with OTP") }
        AppHost.click("Log in with OTP")

        val login = AppHost.next(reg)
        // Login opens with the number filled in, the button turned into the send-OTP action and
        // the password field hidden.
        assertEquals(LoginActivity::class.java, login.javaClass)
        assertEquals("9876543210", text(login, R.id.mobile_number_edit_text))
        assertEquals(login.getString(R.string.send_otp_login_tag), text(login, R.id.sign_in_button))
        assertEquals(View.GONE, login.findViewById<View>(R.id.password_layout)!!.visibility)
    }
}
