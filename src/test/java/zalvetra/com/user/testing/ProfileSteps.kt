package zalvetra.com.user.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.R
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.SessionManager

/** Steps of the profile, help and events tests: a logged-in user, the home page's tabs, rows and fields. */
object ProfileSteps {

    /** The seeded account 9876543210 / secret1 as LoginActivity saves the backend's answer. */
    fun asha() = UserResponse(1, "101", "Asha Patil", "9876543210", "key", "Pune", "asha@example.com", "", "ASHA101", 1, "secret1", "0")

    /** The seeded account 9123456780 / secret2. */
    fun ravi() = UserResponse(2, "102", "Ravi Kulkarni", "9123456780", "key", "Mumbai", "ravi@example.com", "", "RAVI102", 0, "secret2", "0")

    /** The user in Room and the session's "first_time", as after a login. */
    fun logIn(user: UserResponse = asha()) {
        val app = RuntimeEnvironment.getApplication()
        DbManager.getDatabaseInstance(app).userDao().insertUserData(user).subscribeOn(Schedulers.io()).blockingGet()
        SessionManager.getInstance(app).storeSessionData("first_time", "yes")
    }

    fun savedUser(): UserResponse =
        DbManager.getDatabaseInstance(RuntimeEnvironment.getApplication()).userDao().retrieveData()
            .subscribeOn(Schedulers.io()).blockingGet()

    fun home(intent: Intent = HomePageActivity.intent(RuntimeEnvironment.getApplication())): HomePageActivity =
        AppHost.launch(intent) as HomePageActivity

    /** Taps a tab of the home page's bottom bar. */
    fun tab(home: HomePageActivity, id: Int) {
        home.requireViewById<BottomNavigationView>(R.id.bottom_nav_bar).selectedItemId = id
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps a view of [from] and starts the activity of [cls] that it asked for (skipping others it started). */
    fun open(from: Activity, viewId: Int, cls: Class<out Activity>): Activity {
        from.requireViewById<View>(viewId).performClick()
        return started(from, cls)
    }

    fun started(from: Activity, cls: Class<out Activity>): Activity {
        var intent: Intent? = null
        AppHost.waitUntil(what = "${from.javaClass.simpleName} to start ${cls.simpleName}") {
            while (intent == null) {
                val next = shadowOf(from).nextStartedActivity ?: break
                if (next.component?.className == cls.name) intent = next
            }
            intent != null
        }
        return AppHost.launch(intent!!)
    }

    /** Taps the list row (the nearest clickable parent) that shows [text]. */
    fun clickRow(text: String) {
        var v: View = AppHost.viewWithText(text)
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(root: View, id: Int, text: String) {
        root.requireViewById<EditText>(id).setText(text)
    }
}
