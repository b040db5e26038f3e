package zalvetra.com.user.background

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Runs while the home screen is in use so that removing the app from the recent tasks is noticed:
 * the offer polling and countdown services are then stopped with it.
 */
class AppKilledService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Not restarted after the process dies; the home screen starts it again.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopService(Intent(this, AcceptedCarService::class.java))
        stopService(Intent(this, ViewedCarService::class.java))
        stopService(Intent(this, TimerService::class.java))
        stopSelf()
    }
}
