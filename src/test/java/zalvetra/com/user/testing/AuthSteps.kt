package zalvetra.com.user.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import io.reactivex.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.SessionManager

/** Steps the auth tests share: reaching the login and registration screens from the start, typing, and what the app and the server keep. */
object AuthSteps {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Launches the app on a fresh install and picks [choice] in the login-or-register dialog. */
    fun openFromStart(choice: String): Activity {
        val splash = AppHost.launchApp()
        AppHost.waitUntil(what = "the login-or-register dialog") { AppHost.dialog() != null }
        AppHost.click(choice)
        return AppHost.next(splash)
    }

    /** The login screen, with the country codes from the server and the number picker closed. */
    fun openLogin() = openFromStart("Already registered? Log in").also {
        waitForCountryCodes(it, R.id.country_code_spinner)
        closePicker(it)
    }

    /** The registration's phone step, with the country codes from the server and the number picker closed. */
    fun openRegistration() = openFromStart("Register").also {
        waitForCountryCodes(it, R.id.country_spinner)
        closePicker(it)
    }

    /**
     * The user closes the Play services picker of phone numbers or emails that the screen opened for a
     * result (the picker is Play services' own screen, not the app's).
     */
    fun closePicker(activity: Activity) {
        val shadow = shadowOf(activity)
        AppHost.waitUntil(what = "the hint picker") { shadow.peekNextStartedActivity()?.action == PICKER }
        shadow.nextStartedActivity
        shadow.callOnActivityResult(shadow.lastIntentSenderRequest.requestCode, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private const val PICKER = "com.google.android.gms.auth.api.credentials.PICKER"

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id)!!.setText(text)
    }

    fun typeOtp(activity: Activity, code: String) {
        listOf(R.id.otpText1, R.id.otpText2, R.id.otpText3, R.id.otpText4).forEachIndexed { i, id -> type(activity, id, code.substring(i, i + 1)) }
    }

    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    fun isShown(activity: Activity, id: Int) = activity.findViewById<View>(id)?.isShown == true

    /** A code of four digits other than [code]. */
    fun wrongCode(code: String) = ((code.toInt() + 1) % 10000).toString().padStart(4, '0')

    fun waitForToast(text: String) = AppHost.waitUntil(what = "the toast \"$text\"") { AppHost.lastToast() == text }

    private fun waitForCountryCodes(activity: Activity, spinnerId: Int) =
        AppHost.waitUntil(what = "the country codes") { (activity.findViewById<Spinner>(spinnerId)?.adapter?.count ?: 0) > 0 }

    /** Waits until the registration steps show a fragment of this class. */
    fun <T : Fragment> waitForStep(activity: Activity, cls: Class<T>) {
        AppHost.waitUntil(what = cls.simpleName) {
            val f = (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.frame_layout)
            cls.isInstance(f) && f!!.view != null
        }
    }

    /** The server's account for this number, or null. */
    fun serverUser(mobile: String): JsonObject? = AppHost.backend.snapshot().getAsJsonArray("users")
        .map { it.asJsonObject }.firstOrNull { it.get("customer_mobile_number").asString == mobile }

    /** The walkthrough was seen on this device before. */
    fun walkthroughSeen() = SessionManager.getInstance(app).storeSessionData("first_time", "yes")

    fun session(key: String) = SessionManager.getInstance(app).getSessionData(key)

    /** The intent for an activity of class [cls] that [from] asked Android to start, passing over others it started before. */
    fun startedIntent(from: Activity, cls: Class<out Activity>): Intent {
        var intent: Intent? = null
        AppHost.waitUntil(what = "${cls.simpleName} started from ${from.javaClass.simpleName}") {
            intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return intent!!
    }
}
