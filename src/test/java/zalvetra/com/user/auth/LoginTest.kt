/*
 * Covers login by password and login by OTP. An OTP can be typed into four boxes or read from an
 * SMS Retriever broadcast. askForCode enters the registered number and waits for the OTP boxes, so
 * it must follow the switch to OTP mode. Every success is proved by HomePageActivity starting
 * next, and most also by the user row that ends up in Room. Failures are proved by a toast and no
 * started activity. The last test checks that Room refuses a duplicate user.
 */
package zalvetra.com.user.auth

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException
import android.os.Looper
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.AuthSteps.text
import zalvetra.com.user.testing.AuthSteps.isShown
import zalvetra.com.user.testing.AuthSteps.openLogin
import zalvetra.com.user.testing.AppHost.savedUser
import zalvetra.com.user.testing.AuthSteps.tap
import zalvetra.com.user.testing.AuthSteps.type
import zalvetra.com.user.testing.AuthSteps.typeOtp
import zalvetra.com.user.testing.AuthSteps.waitForToast
import zalvetra.com.user.testing.AuthSteps.walkthroughSeen
import zalvetra.com.user.testing.AuthSteps.wrongCode
import zalvetra.com.user.utils.AppSignatureHelper
import java.time.Duration

/** Login by password; login by OTP, typed or read from the SMS. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun install() {
        AppHost.freshInstall()
        walkthroughSeen()
    }

    /** The registered number asks for a code; its boxes show. */
    private fun askForCode(login: Activity) {
        type(login, R.id.mobile_number_edit_text, "9876543210")
        tap(login, R.id.sign_in_button)
        AppHost.waitUntil(what = "the OTP boxes") { isShown(login, R.id.otpText1) }
    }

    @Test
    fun aRegisteredNumberAndItsPasswordReachHome() {
        val login = openLogin()
        type(login, R.id.mobile_number_edit_text, "9876543210")
        type(login, R.id.password_edit_text, "secret1")
        tap(login, R.id.sign_in_button)

        assertEquals(HomePageActivity::class.java, AppHost.next(login).javaClass)
        // The user reaches Room after home has started, so the check waits for it.
        AppHost.waitUntil(what = "the user in Room") { savedUser()?.customerId == "101" }
        assertEquals("secret1", savedUser()!!.password)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStays() {
        val login = openLogin()
        type(login, R.id.mobile_number_edit_text, "9876543210")
        type(login, R.id.password_edit_text, "secret2")
        tap(login, R.id.sign_in_button)

        waitForToast("Invalid mobile number or password")
        // No activity was started and the login screen stays open.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
        assertNull(savedUser())
    }

    @Test
    fun aRegisteredNumberLogsInWithTheCodeSentToIt() {
        val login = openLogin()
        AppHost.click("Log in with OTP")
        askForCode(login)

        val code = AppHost.backend.lastOtp("9876543210")
        typeOtp(login, code)
        assertEquals(HomePageActivity::class.java, AppHost.next(login).javaClass)
        AppHost.waitUntil(what = "the user in Room") { savedUser()?.customerId == "101" }
        // After an OTP login, the stored password field holds the code that was used.
        assertEquals(code, savedUser()!!.password)
    }

    @Test
    fun anUnregisteredNumberIsToldSoAndResendStopsAtItsLimit() {
        val login = openLogin()
        AppHost.click("Log in with OTP")
        type(login, R.id.mobile_number_edit_text, "9000000009")
        tap(login, R.id.sign_in_button)
        waitForToast(login.getString(R.string.mobile_not_registered))
        // An unregistered number gets a toast, and the OTP boxes never show.
        assertFalse(isShown(login, R.id.otpText1))

        askForCode(login)
        val resent = login.getString(R.string.otp_resend_tag)
        // Three resends are accepted. Each time, the main looper is moved 31 seconds ahead so the
        // resend control shows again. A tap hides it, and the OTP tag text changes to the resent
        // message.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            assertTrue(isShown(login, R.id.resend_otp))
            AppHost.click("Resend OTP")
            AppHost.waitUntil(what = "the code sent again") { !isShown(login, R.id.resend_otp) }
            assertTrue(text(login, R.id.send_otp_tag).startsWith(resent))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        AppHost.click("Resend OTP")
        // The fourth resend is refused with the resend error toast.
        waitForToast(login.getString(R.string.otp_resend_error_tag))

        // A wrong code keeps the login screen and starts nothing.
        typeOtp(login, wrongCode(AppHost.backend.lastOtp("9876543210")))
        waitForToast(login.getString(R.string.invalid_otp_tag))
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun aCodeReadFromTheSmsLogsIn() {
        val login = openLogin()
        AppHost.click("Log in with OTP")
        askForCode(login)

        // what Play services broadcasts when an SMS carrying the app's hash arrives
        val code = AppHost.backend.lastOtp("9876543210")
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your login code is $code\n${AppSignatureHelper(login).appSignatures[0]}")
        // The broadcast is sent through the application context, so a receiver for
        // SMS_RETRIEVED_ACTION gets it. The message ends with the first app signature from
        // AppSignatureHelper.
        login.applicationContext.sendBroadcast(sms)

        assertEquals(HomePageActivity::class.java, AppHost.next(login).javaClass)
        // The code is split across four boxes, one character each, so their joined text equals the
        // code.
        assertEquals(code, text(login, R.id.otpText1) + text(login, R.id.otpText2) +
            text(login, R.id.otpText3) + text(login, R.id.otpText4))
    }

    @Test
    fun aSecondCopyOfTheStoredUserIsRefusedRatherThanSkipped() {
        AppHost.logIn()
        val users = DbManager.getDatabaseInstance(RuntimeEnvironment.getApplication()).userDao()
        // logIn leaves the user stored. Inserting the same user again throws
        // SQLiteConstraintException, which blockingGet rethrows, rather than being ignored.
        assertThrows(SQLiteConstraintException::class.java) { users.insertUserData(AppHost.asha()).subscribeOn(Schedulers.io()).blockingGet() }
    }
}
