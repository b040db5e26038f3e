/*
 * Started service that broadcasts the "VIEW_CAR_SERVICE" action for five minutes after each start.
 * A CountDownTimer ticks every 10 s, and each tick posts the broadcasting Runnable to a Handler.
 * onDestroy cancels both. intent() stores the caller's objects in static fields shared by all
 * instances.
 */
package zalvetra.com.user.background

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder

import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.utils.BackgroundTimer

class AcceptedCarService : Service() {

    private val apiIntent: Intent = Intent("VIEW_CAR_SERVICE")
    private lateinit var handler: Handler
    private lateinit var runnable: Runnable
    private lateinit var countDownTimer: CountDownTimer

    companion object {

        private var bookingViewModel: BookingViewModel? = null
        private var backgroundTimer: BackgroundTimer? = null
        private var context: Context? = null

        fun intent(
            context: Context,
            bookingViewModel: BookingViewModel,
            backgroundTimer: BackgroundTimer
        ): Intent {
            this.bookingViewModel = bookingViewModel
            this.backgroundTimer = backgroundTimer
            // The application context is stored so that the static field holds no Activity.
            this.context = context.applicationContext
            return Intent(context, AcceptedCarService::class.java)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // run() is called directly, so backgroundTask runs on the thread calling onStartCommand.
        // START_STICKY restarts never read the intent.
        object : Thread() {
            override fun run() {
                backgroundTask()
            }
        }.run()
        return START_STICKY
    }

    private fun backgroundTask() {
        // A repeat start clears the old timer first, which restarts the window instead of stacking
        // broadcasts.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        if (::handler.isInitialized && ::runnable.isInitialized) handler.removeCallbacks(runnable)
        handler = Handler()
        // 300000 ms with 10000 ms ticks gives about 30 broadcasts.
        countDownTimer = object : CountDownTimer(300000, 10000) {
            override fun onTick(millisUntilFinished: Long) {
                handler.postDelayed(runnable, 0)
            }

            override fun onFinish() {}
        }
        runnable = Runnable {
            try {
                apiIntent.putExtra("api", "api")
                sendBroadcast(apiIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        handler.postDelayed(runnable, 1000)
        countDownTimer.start()
    }

    // Stopping the service ends its refresh broadcasts, as TimerService does
    override fun onDestroy() {
        countDownTimer.cancel()
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }
}
