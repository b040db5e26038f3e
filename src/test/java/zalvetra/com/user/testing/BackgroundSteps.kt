package zalvetra.com.user.testing

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps of the background jobs' tests: posted notifications, started screens. */
object BackgroundSteps {

    val app: Application get() = RuntimeEnvironment.getApplication()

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
