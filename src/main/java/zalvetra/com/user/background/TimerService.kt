/*
 * Counts down from five minutes and broadcasts the remaining milliseconds once a second under the
 * "countdown" extra. onTick keeps timeInMilliSeconds current. Each start command cancels the
 * running timer and starts a new one from that value, so a restart resumes rather than beginning
 * again. For example, a restart 120 s in counts from about 180000.
 */
package zalvetra.com.user.background

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.IBinder

class TimerService : Service() {

    private lateinit var countDownTimer: CountDownTimer
    /**
     * One Intent is reused, so each putExtra overwrites the previous countdown value before
     * sending.
     */
    val intent = Intent("zalvetra.com.user.countdown_br")
    /**
     * 300000 ms, five minutes; lowered on every tick.
     */
    private var timeInMilliSeconds: Long = 300000

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // run() executes backgroundTask directly on the thread delivering onStartCommand, and the
        // CountDownTimer then uses that thread's looper.
        object : Thread() {
            override fun run() {
                backgroundTask()
            }
        }.run()

        return START_STICKY
    }

    private fun backgroundTask() {

        // Cancelling first keeps two timers from broadcasting at once.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        countDownTimer = object : CountDownTimer(timeInMilliSeconds, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                timeInMilliSeconds = millisUntilFinished
                intent.putExtra("countdown", timeInMilliSeconds)
                sendBroadcast(intent)
            }

            // No broadcast marks the end, so listeners see only the ticks stop.
            override fun onFinish() {
            }
        }
        countDownTimer.start()
    }

    override fun onDestroy() {

        countDownTimer.cancel()
        super.onDestroy()
    }

    companion object {

        private var context: Context? = null

        fun intent(context: Context): Intent {
            // Keeps the application context rather than the caller's, so no activity is held.
            TimerService.context = context.applicationContext
            return Intent(context, TimerService::class.java)
        }
    }
}
