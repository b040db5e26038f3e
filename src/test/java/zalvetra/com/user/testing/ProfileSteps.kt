package zalvetra.com.user.testing

import android.app.Activity
import android.view.View
import android.widget.EditText
import zalvetra.com.user.network.response.UserResponse

/** Steps of the profile, help and events tests: a logged-in user, the home page's tabs, rows and fields. */
object ProfileSteps {

    /** The seeded account 9123456780 / secret2. */
    fun ravi() = UserResponse(2, "102", "Ravi Kulkarni", "9123456780", "key", "Mumbai", "ravi@example.com", "", "RAVI102", 0, "secret2", "0")

    /** Taps a view of [from] and starts the activity of [cls] that it asked for (skipping others it started). */
    fun open(from: Activity, viewId: Int, cls: Class<out Activity>): Activity {
        from.requireViewById<View>(viewId).performClick()
        return AppHost.started(from, cls)
    }

    fun type(root: View, id: Int, text: String) {
        root.requireViewById<EditText>(id).setText(text)
    }
}
