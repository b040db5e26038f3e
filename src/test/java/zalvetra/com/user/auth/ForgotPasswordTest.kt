/*
 * Walks the forgot-password screen through its three stages: number, code, then new password and
 * confirmation. Each stage is submitted by tapping the same send_otp_button, and the next stage's
 * fields appearing shows it was accepted. The code is read from AppHost.backend.lastOtp, so no SMS
 * is involved. The first test proves the new password works at login. The second proves that a
 * wrong code and a mismatched confirmation are refused, leaving the server's password unchanged.
 */
package zalvetra.com.user.auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.R
import zalvetra.com.user.feature.auth.forgotpass.ForgotPasswordActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.AuthSteps.isShown
import zalvetra.com.user.testing.AuthSteps.openLogin
import zalvetra.com.user.testing.AuthSteps.serverUser
import zalvetra.com.user.testing.AuthSteps.tap
import zalvetra.com.user.testing.AuthSteps.type
import zalvetra.com.user.testing.AuthSteps.typeOtp
import zalvetra.com.user.testing.AuthSteps.waitForToast
import zalvetra.com.user.testing.AuthSteps.walkthroughSeen
import zalvetra.com.user.testing.AuthSteps.wrongCode

/** Forgot password (number, code, new password). */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    @Before
    fun install() {
        AppHost.freshInstall()
        // walkthroughSeen runs after freshInstall, before openLogin is used.
        walkthroughSeen()
    }

    @Test
    fun aNewPasswordReplacesTheOldOne() {
        val login = openLogin()
        AppHost.click("Forgot password?")
        val forgot = AppHost.next(login)
        assertEquals(ForgotPasswordActivity::class.java, forgot.javaClass)
        type(forgot, R.id.mobile_number_edit_text, "9876543210")
        tap(forgot, R.id.send_otp_button)
        AppHost.waitUntil(what = "the OTP boxes") { isShown(forgot, R.id.otpText1) }
        typeOtp(forgot, AppHost.backend.lastOtp("9876543210"))
        tap(forgot, R.id.send_otp_button)
        AppHost.waitUntil(what = "the new password fields") { isShown(forgot, R.id.new_password_edit_text) }
        type(forgot, R.id.new_password_edit_text, "fresh42")
        type(forgot, R.id.cnf_password_edit_text, "fresh42")
        tap(forgot, R.id.send_otp_button)
        waitForToast(forgot.getString(R.string.password_reset_tag))
        // After the success toast, the screen finishes and returns to the login activity opened
        // earlier.
        assertTrue(forgot.isFinishing)

        type(login, R.id.mobile_number_edit_text, "9876543210")
        // The old password is tried first and refused, which proves the reset replaced it.
        type(login, R.id.password_edit_text, "secret1")
        tap(login, R.id.sign_in_button)
        waitForToast("Invalid mobile number or password")
        type(login, R.id.password_edit_text, "fresh42")
        tap(login, R.id.sign_in_button)
        assertEquals(HomePageActivity::class.java, AppHost.next(login).javaClass)
    }

    @Test
    fun aWrongCodeAndAnUnmatchedConfirmationAreRefused() {
        val login = openLogin()
        AppHost.click("Forgot password?")
        val forgot = AppHost.next(login)
        type(forgot, R.id.mobile_number_edit_text, "9876543210")
        tap(forgot, R.id.send_otp_button)
        AppHost.waitUntil(what = "the OTP boxes") { isShown(forgot, R.id.otpText1) }
        val code = AppHost.backend.lastOtp("9876543210")
        // wrongCode derives a code that differs from the one sent.
        typeOtp(forgot, wrongCode(code))
        tap(forgot, R.id.send_otp_button)
        waitForToast("Invalid OTP")
        // A refused code leaves the OTP boxes shown and does not advance to the password stage.
        assertTrue(isShown(forgot, R.id.otpText1))

        // The right code is still accepted after a wrong one.
        typeOtp(forgot, code)
        tap(forgot, R.id.send_otp_button)
        AppHost.waitUntil(what = "the new password fields") { isShown(forgot, R.id.new_password_edit_text) }
        type(forgot, R.id.new_password_edit_text, "fresh42")
        type(forgot, R.id.cnf_password_edit_text, "fresh24")
        tap(forgot, R.id.send_otp_button)
        waitForToast(forgot.getString(R.string.password_dont_match))
        // The mismatch stopped the reset, so the server's user record still holds the first
        // password.
        assertEquals("secret1", serverUser("9876543210")!!.get("password").asString)
    }
}
