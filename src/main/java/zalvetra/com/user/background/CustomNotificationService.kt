/*
 * Started service that re-shows a notification built from a CustomNotification for thirty minutes
 * and keeps itself in the foreground. intent() must run first, because it sets the static
 * customNotification that showNotification reads. A CountDownTimer ticks every two minutes, and
 * each tick posts showNotification to a main-looper Handler one second later. onDestroy cancels
 * both.
 */
package zalvetra.com.user.background

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat

import zalvetra.com.user.R
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.network.model.CustomNotification

class CustomNotificationService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        /**
         * This field is static and lateinit, so reading it before intent() throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var customNotification: CustomNotification
        fun intent(context: Context, customNotification: CustomNotification): Intent {
            this.customNotification = customNotification
            return Intent(context, CustomNotificationService::class.java)
        }
    }

    private var channelId = "channelId"

    private lateinit var handler: Handler
    private lateinit var runnable: Runnable
    private var countDownTimer: CountDownTimer? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        object : Thread() {
            override fun run() {
                backgroundTask()
            }
        }.run()
        // The system does not recreate the service after a kill, so a fresh process never runs it
        // with customNotification unset.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun backgroundTask() {
        countDownTimer?.cancel()
        // Clearing the old timer and its callbacks makes a second start restart the cycle rather
        // than run two.
        if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
        handler = Handler(Looper.getMainLooper())

        // 1800000 ms with 120000 ms ticks gives about 15 reposts, each delayed 1 s.
        countDownTimer = object : CountDownTimer(1800000, 120000) {
            override fun onTick(millisUntilFinished: Long) {
                handler.postDelayed(runnable, 1000)
            }

            override fun onFinish() {}
        }

        runnable = Runnable {
            showNotification()
        }

        handler.postDelayed(runnable, 1000)
        countDownTimer?.start()
    }

    private fun showNotification() {

        val mBuilder = NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.gaadi_booking_main_logo)
            .setContentTitle(customNotification.notificationTitle) // title for notification
            .setAutoCancel(true) // clear notification after click
            .setStyle(NotificationCompat.BigTextStyle().bigText(customNotification.notificationMessage))
            .setContentText(customNotification.notificationMessage)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.gaadi_booking_main_logo))
            .setPriority(Notification.PRIORITY_HIGH)
            .setCategory(Notification.CATEGORY_MESSAGE)

        val intent = CarsOfferedActivity.intent(this,customNotification.bookingId)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // booking extras on each repeat.
        val pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        mBuilder.setContentIntent(pi)

        // Every repeat posts under id 0, so each one replaces the previous notification instead of
        // adding another.
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Android O needs a channel. Re-creating an existing id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "channelName", NotificationManager.IMPORTANCE_HIGH)
            mNotificationManager.createNotificationChannel(channel)

            mBuilder.setChannelId(channelId)
        }

        // notificationId is a unique int for each notification that you must define
        mNotificationManager.notify(0, mBuilder.build())

        // On O and later the foreground notification is a separate one under id 1337. Earlier
        // versions use an empty Notification under id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val CHANNEL_ID = "zalvetra.com.user"
            val notificationBuilder = Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.gaadi_booking_main_logo) //your app icon
                .setContentTitle("ZalveTra")
                .setContentText("Waiting for Offer Acceptance")
                .setContentIntent(pi)
            // setChannelId replaces the builder's CHANNEL_ID, so both notifications use channelId.
            val channel = NotificationChannel(channelId, "channelName", NotificationManager.IMPORTANCE_HIGH)
            mNotificationManager.createNotificationChannel(channel)
            //set your channel id
            notificationBuilder.setChannelId(channelId)
            startForeground(1337, notificationBuilder.build())

        } else {
            startForeground(1, Notification())
        }


    }
}
