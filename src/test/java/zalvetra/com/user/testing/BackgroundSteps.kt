package zalvetra.com.user.testing

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import io.reactivex.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.response.UserResponse

/** Steps of the background jobs' tests: a signed-in phone, the home page, posted notifications, started screens. */
object BackgroundSteps {

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The seeded customer 101 (9876543210), kept on the phone as a login leaves it. */
    fun signedIn() {
        val user = UserResponse(1, "101", "Asha Patil", "9876543210", "", "Pune", "asha@example.com", "", "ASHA101", 1, "secret1", "0")
        DbManager.getDatabaseInstance(app).userDao().insertUserData(user).subscribeOn(Schedulers.io()).blockingGet()
    }

    fun home(intent: Intent = HomePageActivity.intent(app)): HomePageActivity = AppHost.launch(intent) as HomePageActivity

    fun notifications(): List<Notification> = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The intent a tap on the notification sends. */
    fun tap(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    /** The screen [from] asked Android to open that [wanted] picks, passing over others (not opened here). */
    fun started(from: Activity, wanted: (Intent) -> Boolean = { true }): Intent {
        var intent: Intent? = null
        AppHost.waitUntil(what = "a screen started from ${from.javaClass.simpleName}") {
            intent = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull(wanted)
            intent != null
        }
        return intent!!
    }

    fun screen(activity: Class<out Activity>): (Intent) -> Boolean = { it.component?.className == activity.name }
}
