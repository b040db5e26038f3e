package zalvetra.com.user.testing

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import zalvetra.com.user.R
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.NetworkManager
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.SessionManager
import zalvetra.stub.backend.BackendServer
import java.io.File
import java.time.Duration

/**
 * The host's part under Robolectric: the stand-in servers, a fresh install between runs, launching
 * activities as Android does, waiting for the app's background work, and reading what the screen shows.
 */
object AppHost {

    /** One backend and places stand-in per JVM: NetworkManager keeps the first base URL it is given. */
    val backend: BackendServer by lazy {
        BackendServer.shared().also {
            NetworkManager.GAADI_BOOKING_BASE_URL = it.baseUrl()
            NetworkManager.MAPS_BASE_URL = it.baseUrl()
        }
    }

    /** A new install: the servers' state from their data file, and no database or session kept from an earlier run in this JVM. */
    fun freshInstall(): BackendServer {
        backend.reset()
        val db = DbManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (db.get(null) as DbManager?)?.close()
        db.set(null, null)
        SessionManager::class.java.getDeclaredField("sessionManager").apply { isAccessible = true }.set(null, null)
        // an installed app always carries its signing certificate (the SMS Retriever hash is made from it)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("3082".toByteArray() + app.packageName.toByteArray()))
        // Android creates the manifest's content providers when the process starts (Picasso takes its context from one)
        @Suppress("UNCHECKED_CAST")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        return backend
    }

    /** The seeded account 9876543210 / secret1 (customer 101), as LoginActivity saves the backend's answer. */
    fun asha(email: String = "asha@example.com", isVendor: Int = 1, blocked: String = "0") =
        UserResponse(1, "101", "Asha Patil", "9876543210", "key", "Pune", email, "", "ASHA101", isVendor, "secret1", blocked)

    /** [user] in Room and the session's "first_time", as a login leaves them. */
    fun logIn(user: UserResponse = asha()) {
        val app = RuntimeEnvironment.getApplication()
        val users = DbManager.getDatabaseInstance(app).userDao()
        users.deleteUserData().andThen(users.insertUserData(user)).subscribeOn(Schedulers.io()).blockingGet()
        SessionManager.getInstance(app).storeSessionData("first_time", "yes")
    }

    /** The user saved in Room, or null. */
    fun savedUser(): UserResponse? = try {
        DbManager.getDatabaseInstance(RuntimeEnvironment.getApplication()).userDao().retrieveData().subscribeOn(Schedulers.io()).blockingGet()
    } catch (e: RuntimeException) {
        null
    }

    /** Starts the [cls] screen that [from] asked Android to start, passing over other intents (dialer, chooser...). */
    fun <T : Activity> started(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil(what = "${cls.simpleName} started from ${from.javaClass.simpleName}") {
            while (intent == null) {
                val asked = shadowOf(from).nextStartedActivity ?: break
                if (asked.component?.className == cls.name) intent = asked
            }
            intent != null
        }
        return cls.cast(launch(intent!!))
    }

    /** Taps the row (or button) that shows [text] (in [root], else in the topmost window showing it): the nearest view holding it that listens to clicks. */
    fun clickRow(text: String, root: View? = null) {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text?.toString()?.trim() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = if (root == null) viewWithText(text) else find(root) ?: throw AssertionError("no view shows \"$text\"")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: throw AssertionError("nothing clickable holds \"$text\"")).performClick()
        waitUntil { true }
    }

    /** The home page, as LoginActivity (or a link, a notification) starts it. */
    fun home(intent: Intent = HomePageActivity.intent(RuntimeEnvironment.getApplication())): HomePageActivity =
        launch(intent) as HomePageActivity

    /** Taps a tab of the home page's bottom bar. */
    fun tab(home: Activity, id: Int) {
        home.requireViewById<BottomNavigationView>(R.id.bottom_nav_bar).selectedItemId = id
        waitUntil { true }
    }

    /** The launcher activity of the manifest, as the home screen starts it. */
    fun launchApp(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Runs the main looper (and its delayed messages) until the condition holds; the app's Rx work runs on real threads. */
    fun waitUntil(timeoutMs: Long = 15_000, what: String = "the condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; last toast: ${lastToast()}; screen: ${visibleTexts()}")
            Thread.sleep(20)
        }
    }

    /** Starts the activity that [from] asked Android to start (waiting for it), as the system would. */
    fun next(from: Activity, timeoutMs: Long = 15_000): Activity {
        var intent: Intent? = null
        waitUntil(timeoutMs, "an activity started from ${from.javaClass.simpleName}") {
            intent = shadowOf(from).nextStartedActivity
            intent != null
        }
        return launch(intent!!)
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The showing dialog whose window holds [text], waited for: the home page's other dialogs (review prompt, promotion) may come before or after it. */
    fun dialogShowing(text: String): Dialog {
        var found: Dialog? = null
        waitUntil(what = "a dialog showing \"$text\"") {
            found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && text in visibleTexts(it.window!!.decorView) }
            found != null
        }
        return found!!
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The windows on screen, bottom to top: the activities' and any dialogs'. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).filter { it.isShown }
    }

    fun visibleTexts(root: View? = null): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) {
                val t = v.text?.toString()?.trim().orEmpty()
                val hint = if (v is EditText && t.isEmpty()) v.hint?.toString()?.trim().orEmpty() else ""
                if (t.isNotEmpty()) out += t else if (hint.isNotEmpty()) out += "[$hint]"
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        if (root != null) walk(root) else windows().forEach { walk(it) }
        return out
    }

    /** Finds a visible view showing [text] in any window. */
    fun viewWithText(text: String): View {
        var found: View? = null
        fun walk(v: View) {
            if (found != null || v.visibility != View.VISIBLE) return
            if (v is TextView && v.text?.toString()?.trim() == text) found = v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        windows().reversed().forEach { walk(it) }
        return found ?: throw AssertionError("no view shows \"$text\"; screen: ${visibleTexts()}")
    }

    fun click(text: String) {
        viewWithText(text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Draws every window, the activity's full screen and dialogs centred over it, into a PNG (needs @GraphicsMode(NATIVE)). */
    fun screenshot(file: File, width: Int = 480, height: Int = 800): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows().forEachIndexed { i, v ->
            val mode = if (i == 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST
            v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, mode))
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            canvas.save()
            canvas.translate(0f, ((height - v.measuredHeight) / 2).toFloat())
            v.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
