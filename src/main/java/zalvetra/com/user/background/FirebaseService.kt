/*
 * Turns push messages into system notifications. Each message's "body" data field must hold a JSON
 * object, and handleMessage copies its title, id and link into fields. If the message has an image
 * URL, the image is fetched on a worker thread and onBitmapReceived builds a picture notification;
 * otherwise a text notification is built at once. Both paths assign the shared notificationBuilder
 * and then call handleMessages, which chooses what a tap opens by matching the exact title text
 * and then posts the notification. handleMessage sets bitmapListener before getBitmapFromURL can
 * call it back.
 */
package zalvetra.com.user.background

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import zalvetra.com.user.R
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.feature.homepage.HomePageActivity

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException
import java.net.URL

class FirebaseService : FirebaseMessagingService(), BitmapListener {

    /**
     * Routing in handleMessages reads this field, not the title passed to onBitmapReceived, so it
     * holds the title of the message being handled.
     */
    private var title: String = ""
    /**
     * Overwritten only when the new id is non-empty, so an empty id leaves the previous message's
     * value in place; link behaves the same way.
     */
    private var bookingId: String? = null
    private var link: String? = null
    private val channelId = "channelId"
    /**
     * Used as the notification id, and a notify with the same id replaces the earlier
     * notification. Only "Trip end" (1) and the feedback title (2) change it; others reuse the
     * last value, so a "Booking Confirmed" after a feedback message also posts as id 2 and
     * replaces it.
     */
    private var uniqueNumber = 1

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        try {
            System.out.print("notification received" + remoteMessage.data["body"])
            val body = remoteMessage.data["body"]
            // A missing body makes !! throw, and a malformed body makes JSONObject throw. Both are
            // caught below, and no notification is posted.
            val obj = JSONObject(body!!)
            handleMessage(obj)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Throws(JSONException::class)
    private fun handleMessage(obj: JSONObject) {

        bitmapListener = this

        // getString throws JSONException when a key is absent, so title, message and id are
        // required. The exception reaches the catch in onMessageReceived.
        title = obj.getString("title")
        val message = obj.getString("message")

        if (obj.getString("id").isNotEmpty()) {
            bookingId = obj.getString("id")
        }
        var image = ""

        // image_url and link are optional. If image_url is absent, the exception also skips the
        // link lookup, because both share this block.
        try {
            if (obj.getString("image_url").isNotEmpty()) {
                image = obj.getString("image_url")
            }
            if (obj.getString("link").isNotEmpty()) {
                link = obj.getString("link")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (image.isNotEmpty()) {
            // Returns at once; the notification is posted later from the download thread.
            getBitmapFromURL(image, title, message)
        } else {
            // No channel is set here; handleMessages adds it on Android O and later.
            notificationBuilder = NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.gaadi_booking_main_logo)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.gaadi_booking_main_logo))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            handleMessages()
        }

    }

    override fun onBitmapReceived(bitmap: Bitmap?, title: String?, message: String?) {
        notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.gaadi_booking_main_logo)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.gaadi_booking_main_logo))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
        handleMessages()
    }

    private fun handleMessages() {

        val intent: Intent
        // Titles are matched case-sensitively and in full; any other title opens the home page. In
        // the branches that use bookingId!!, a missing id throws, and the caller's catch drops the
        // notification.
        when (title) {

            "Trip Started" -> {
                intent = BookingDetailsActivity.intent(this, bookingId!!)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            "Trip end" -> {
                uniqueNumber = 1
                val uri = Uri.parse(link)
                intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            "Started from Garage" -> {
                intent = BookingDetailsActivity.intent(this, bookingId!!)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            "Booking Confirmation" -> {
                intent = BookingDetailsActivity.intent(this, bookingId!!)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            "Offer acceptance" -> {
                intent = CarsOfferedActivity.intent(this, bookingId!!)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Also tells in-app receivers of "acceptance_filter" about the offer, with no
                // extras.
                val broadcastIntent = Intent("acceptance_filter")
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)
            }
            "Booking Confirmed" -> {
                intent = BookingDetailsActivity.intent(this, bookingId!!)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            "Ride Allotment" -> {
                intent = BookingDetailsActivity.intent(this, bookingId!!)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            "Please give your feedback" -> {
                uniqueNumber = 2
                val uri = Uri.parse(link)
                intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            "Booking Cancellation by vendor" -> {
                intent = HomePageActivity.intent(this, "Upcoming Booking")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            "Booking Acceptance by Vendor" -> {
                intent = BookingDetailsActivity.intent(this, bookingId!!)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            else -> {
                intent = Intent(this, HomePageActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a matching PendingIntent from an earlier
        // notification gets the new intent's extras.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        notificationBuilder.setContentIntent(pendingIntent)


        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O. Re-creating the same channel id does not reset a
        // user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "channelName"
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
            notificationBuilder.setChannelId(channelId)
        }
        notificationManager.notify(uniqueNumber, notificationBuilder.build())
    }

    companion object {

        /**
         * Set on each message, and points at the service instance whose onBitmapReceived receives
         * downloads.
         */
        private lateinit var bitmapListener: BitmapListener

        /**
         * Shared between the main path and the download thread; each path assigns it just before
         * handleMessages reads it.
         */
        lateinit var notificationBuilder: NotificationCompat.Builder

        // Downloads the image off the main thread and hands it back through the listener
        fun getBitmapFromURL(src: String?, title: String, message: String) {
            var bitmap: Bitmap? = null
            Thread(Runnable {
                try {
                    val url = URL(src)
                    // `use` closes the stream. decodeStream yields null for data it cannot decode,
                    // and that null is still passed on.
                    bitmap = url.openConnection().inputStream.use { BitmapFactory.decodeStream(it) }
                    // Runs on the worker thread, so the notification is built and posted there. A
                    // network or decode exception is caught below, and nothing is posted.
                    bitmapListener.onBitmapReceived(bitmap, title, message)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }).start()
        }

    }
}
