package zalvetra.com.user

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import zalvetra.com.user.testing.AppHost
import java.io.File

/**
 * Starts the app as Android would, with Robolectric as its host (README: `mvn -q test -Dtest=AppStart`;
 * left out of the normal test run): the stand-in servers on a free port of 127.0.0.1, the Application
 * built from the manifest, the launcher activity, and each activity it goes on to; then prints what the
 * screen shows and draws it into target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val backend = AppHost.freshInstall()
        println("backend and places stand-in: ${backend.baseUrl()}")
        var activity: Activity = AppHost.launchApp()
        while (true) {
            println("started ${activity.javaClass.name}")
            // the splash and the screens after it work on their own until they settle on a screen
            val next = try { AppHost.next(activity, 5_000) } catch (e: AssertionError) { null } ?: break
            activity = next
        }
        ShadowLooper.idleMainLooper()
        println("screen of ${activity.javaClass.simpleName}:")
        AppHost.visibleTexts().forEach { println("  $it") }
        println("picture: " + AppHost.screenshot(File("target/app-start.png")).absolutePath)
    }
}
