/*
 * Feeds push messages straight into FirebaseService and checks the notifications it posts and
 * where tapping them leads. The push helper puts the given fields as JSON under the message's body
 * key, and a message lacking body posts nothing. The tap target follows the title: offer
 * acceptance opens the offers screen, ride allotment the booking details, vendor cancellation and
 * unknown titles the home page, and the feedback title a view intent for its link.
 * CustomNotificationService is checked on its own, as a foreground service whose reminder comes
 * back after notifications are cleared.
 */
package zalvetra.com.user.background

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.model.CustomNotification
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BackgroundSteps.app
import zalvetra.com.user.testing.BackgroundSteps.notifications
import zalvetra.com.user.testing.BackgroundSteps.tap
import java.time.Duration

/** Notifications, the push half: a push message becomes a notification whose tap opens the screen its title names. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * A fresh folder for each test holds the picture file behind the image notification.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /**
     * Built and created on first use, which is after install has run.
     */
    private val service by lazy { Robolectric.buildService(FirebaseService::class.java).create().get() }

    /**
     * Each pair becomes one JSON field, and the serialised object is the message's body entry.
     */
    private fun push(vararg fields: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage(mapOf("body" to JSONObject(mapOf(*fields)).toString())))

    /**
     * A missing title turns into the text null here rather than throwing.
     */
    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun anOfferAcceptancePushOpensTheBookingsOffers() {
        var refreshed = 0
        // Counts local broadcasts on acceptance_filter; the acceptance push must send exactly one.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshed++
            }
        }, IntentFilter("acceptance_filter"))

        push("title" to "Offer acceptance", "message" to "A car owner accepted your offer", "id" to "1001")
        // Idling the main looper runs the pending posting and broadcast work before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        val posted = notifications().single()
        assertEquals("Offer acceptance", posted.title())
        assertEquals("A car owner accepted your offer", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val target = tap(posted)
        assertEquals(CarsOfferedActivity::class.java.name, target.component!!.className)
        assertEquals("1001", target.getBundleExtra(CarsOfferedActivity.EXTRAS)!!.getString(CarsOfferedActivity.BOOKING_ID))
        assertEquals(1, refreshed)
    }

    @Test
    fun eachTitleHasItsTapTarget() {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        push("title" to "Ride Allotment", "message" to "Your driver is assigned", "id" to "1002")
        // Both booking pushes use notification id 1, so each is tapped right after it is posted,
        // before the next one replaces it.
        var target = tap(manager.getNotification(1))
        assertEquals(BookingDetailsActivity::class.java.name, target.component!!.className)
        assertEquals("1002", target.getBundleExtra(BookingDetailsActivity.BUNDLE_EXTRA)!!.getString(BookingDetailsActivity.BOOKING_ID))

        push("title" to "Booking Cancellation by vendor", "message" to "The owner cancelled", "id" to "1002")
        target = tap(manager.getNotification(1))
        assertEquals(HomePageActivity::class.java.name, target.component!!.className)
        // Vendor cancellation opens home with TYPE_OF_NOTIFICATION set to Upcoming Booking.
        assertEquals("Upcoming Booking", target.getBundleExtra(HomePageActivity.BUNDLE_EXTRA)!!.getString(HomePageActivity.TYPE_OF_NOTIFICATION))

        // the feedback push opens its link, as notification 2 beside the others
        push("title" to "Please give your feedback", "message" to "Rate your trip", "id" to "", "image_url" to "", "link" to "https://zalvetra.example/review/1002")
        // The feedback push is posted as id 2, and its tap is a plain view intent for the link.
        target = tap(manager.getNotification(2))
        assertEquals(Intent.ACTION_VIEW, target.action)
        assertEquals("https://zalvetra.example/review/1002", target.dataString)

        // any other title opens the home page; a picture comes with the notification once loaded
        val picture = folder.newFile("offer.png")
        // An 8 by 8 PNG written to the temporary folder gives image_url a real file to load.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        push("title" to "Weekend offer", "message" to "10% off", "id" to "", "image_url" to picture.toURI().toString())
        // The picture notification shows up only after its picture has loaded, so the test waits
        // and then finds it by title rather than by id.
        AppHost.waitUntil(what = "the picture notification") { notifications().any { it.title() == "Weekend offer" } }
        val offer = notifications().first { it.title() == "Weekend offer" }
        assertNotNull(offer.extras.get(Notification.EXTRA_PICTURE))
        assertEquals(HomePageActivity::class.java.name, tap(offer).component!!.className)

        // a message without its payload is dropped
        val shown = notifications().size
        // Here the title sits at the top level with no body entry, and the count of shown
        // notifications must not change.
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Offer acceptance")))
        assertEquals(shown, notifications().size)
    }

    @Test
    fun theOfferReminderIsPostedAgainWhileTheServiceRuns() {
        // The start intent carries a CustomNotification with a title, a message and booking id
        // 1003.
        val start = CustomNotificationService.intent(app, CustomNotification("Offer waiting", "Pick a car for your trip", "1003"))
        val controller = Robolectric.buildService(CustomNotificationService::class.java, start).create().startCommand(0, 1)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))

        // Two seconds of main-looper time let the service post its reminder as notification 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val reminder = manager.getNotification(0)
        assertEquals("Offer waiting", reminder.title())
        assertEquals("1003", tap(reminder).getBundleExtra(CarsOfferedActivity.EXTRAS)!!.getString(CarsOfferedActivity.BOOKING_ID))
        // The service runs in the foreground under notification id 1337.
        assertEquals(1337, shadowOf(controller.get()).lastForegroundNotificationId)

        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        // After every notification is cancelled, two more minutes bring the reminder back while
        // the service is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertEquals("Offer waiting", manager.getNotification(0).title())
    }
}
