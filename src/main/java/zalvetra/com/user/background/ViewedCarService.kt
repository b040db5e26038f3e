/*
 * Runs two five-minute timers side by side. One broadcasts the remaining milliseconds every second
 * on the countdown action and adds a "finished" extra of "0" at the end. The other posts a
 * runnable every 10 seconds that sends a "VIEW_CAR_SERVICE" broadcast with an "api" extra, roughly
 * 30 refreshes per run. Each start command cancels the previous timers and pending runnable and
 * starts both from the full 300000 ms.
 */
package zalvetra.com.user.background

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder

import zalvetra.com.user.utils.BackgroundTimer

class ViewedCarService : Service() {

    private lateinit var countDownTimer: CountDownTimer
    private lateinit var timer: CountDownTimer
    /**
     * Same action as TimerService, so receivers registered for it hear both services.
     */
    val intent = Intent("zalvetra.com.user.countdown_br")
    private lateinit var runnable: Runnable
    private lateinit var handler: Handler
    private val apiIntent = Intent("VIEW_CAR_SERVICE")
    private var timeInMilliSeconds: Long = 300000


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        object : Thread() {
            override fun run() {
                backgroundTask()
            }
        }.run()

        return START_STICKY
    }

    private fun backgroundTask() {

        // runnable is assigned after both timers and the handler, so once it is set the other
        // three are too. One check therefore guards all the cancels.
        if (::runnable.isInitialized) {
            timer.cancel()
            countDownTimer.cancel()
            handler.removeCallbacks(runnable)
        }
        // Binds to the looper of the thread running backgroundTask, where the runnable will run.
        handler = Handler()
        timer = object : CountDownTimer(300000, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                timeInMilliSeconds = millisUntilFinished
                intent.putExtra("countdown", timeInMilliSeconds)
                sendBroadcast(intent)
            }

            override fun onFinish() {

                // The reused intent still carries the last "countdown" value alongside "finished".
                intent.putExtra("finished", "0")
                sendBroadcast(intent)
            }
        }

        // Every 10 seconds asks the listeners to refresh through the API broadcast
        countDownTimer = object : CountDownTimer(300000, 10000) {

            override fun onTick(millisUntilFinished: Long) {
                // The posted runnable is read only when the tick fires, after the assignment below
                // has run.
                handler.postDelayed(runnable, 0)
            }

            override fun onFinish() {

            }
        }

        runnable = Runnable {
            try {
                apiIntent.putExtra("api", "api")
                sendBroadcast(apiIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Sends one extra refresh a second after start, besides the timer's ticks.
        handler.postDelayed(runnable, 1000)
        countDownTimer.start()
        timer.start()

    }

    // Stopping the service ends its countdown and refresh broadcasts, as TimerService does
    override fun onDestroy() {
        timer.cancel()
        countDownTimer.cancel()
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }

    companion object {

        private var backgroundTimer: BackgroundTimer? = null
        private var context: Context? = null

        fun intent(context: Context, backgroundTimer: BackgroundTimer): Intent {
            // Stored in companion fields, so every instance of the service shares them.
            ViewedCarService.backgroundTimer = backgroundTimer
            ViewedCarService.context = context.applicationContext
            return Intent(context, ViewedCarService::class.java)
        }
    }
}
