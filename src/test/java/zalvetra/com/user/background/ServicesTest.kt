/*
 * Starts the offer screen's background services under Robolectric and records their broadcasts
 * while the main looper's clock is pushed forward. ViewedCarService sends countdown ticks and
 * refresh requests, AcceptedCarService sends refresh requests, and TimerService sends countdown
 * ticks; destroying a service must stop its broadcasts. The last test checks the watch service the
 * home page starts, which stops all three offer services once the task is removed.
 */
package zalvetra.com.user.background

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.BackgroundSteps
import zalvetra.com.user.testing.BackgroundSteps.app
import zalvetra.com.user.utils.BackgroundTimer
import zalvetra.com.user.utils.DeviceUtils
import java.time.Duration

/** The offer screen's services: what they broadcast while running reaches the receivers, and stops with them. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /**
     * Each broadcast is copied as it arrives; the list is cleared between phases so each phase
     * counts only its own broadcasts.
     */
    private val heard = mutableListOf<Intent>()

    /**
     * One exported receiver covers all the given actions and stays registered for the rest of the
     * test.
     */
    private fun listen(vararg actions: String) {
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                heard += Intent(intent)
            }
        }, filter, Context.RECEIVER_EXPORTED)
    }

    /**
     * Moves the main looper's clock forward, running whatever the services scheduled within that
     * time.
     */
    private fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * A BackgroundTimer that ignores completion, used only to build the ViewedCarService start
     * intent.
     */
    private val screen = object : BackgroundTimer {
        override fun onTaskCompleted(onCompleted: Boolean) {}
    }

    @Test
    fun theViewedCarsServiceCountsDownAndAsksForRefreshesUntilStopped() {
        listen(DeviceUtils.COUNTDOWN_BR, DeviceUtils.VIEW_CAR_SERVICE)
        val service = Robolectric.buildService(ViewedCarService::class.java, ViewedCarService.intent(app, screen))
            .create().startCommand(0, 1)

        pass(10)
        // A tick without a countdown extra would read -1.
        val countdown = heard.filter { it.action == DeviceUtils.COUNTDOWN_BR }.map { it.getLongExtra("countdown", -1) }
        assertTrue("a tick each second: $countdown", countdown.size >= 10)
        // The countdown falls from tick to tick, and after ten seconds the last value lies between
        // 280000 and 291000.
        assertTrue(countdown.first() > countdown.last() && countdown.last() in 280_000L..291_000L)
        // Refresh requests carry the extra api set to api.
        assertTrue(heard.any { it.action == DeviceUtils.VIEW_CAR_SERVICE && it.getStringExtra("api") == "api" })

        service.destroy()
        heard.clear()
        pass(30)
        // Once destroyed, the service sends nothing in thirty more seconds.
        assertEquals(emptyList<Intent>(), heard)
    }

    @Test
    fun theAcceptedCarsAndTimerServicesBroadcastUntilStopped() {
        listen(DeviceUtils.COUNTDOWN_BR, DeviceUtils.VIEW_CAR_SERVICE)
        val accepted = Robolectric.buildService(AcceptedCarService::class.java, Intent(app, AcceptedCarService::class.java))
            .create().startCommand(0, 1)
        pass(21)
        // Twenty-one seconds must give exactly four refresh requests, neither more nor fewer.
        assertEquals(4, heard.count { it.action == DeviceUtils.VIEW_CAR_SERVICE })
        accepted.destroy()
        heard.clear()
        pass(30)
        assertEquals(0, heard.size)

        val timer = Robolectric.buildService(TimerService::class.java, TimerService.intent(app)).create().startCommand(0, 1)
        pass(3)
        // Three seconds into the timer, at least three ticks have arrived and each reads between
        // 296000 and 300000.
        assertTrue(heard.map { it.getLongExtra("countdown", -1) }.all { it in 296_000L..300_000L } && heard.size >= 3)
        timer.destroy()
        heard.clear()
        pass(10)
        assertEquals(0, heard.size)
    }

    @Test
    fun theHomePageStartsTheWatchThatStopsTheOfferServicesWhenTheAppIsSwipedAway() {
        AppHost.logIn()
        AppHost.home()
        // Opening home starts AppKilledService as the next recorded started service.
        val started = shadowOf(app).nextStartedService
        assertEquals(AppKilledService::class.java.name, started.component!!.className)

        val watch = Robolectric.buildService(AppKilledService::class.java, started).create().startCommand(0, 1).get()
        // onTaskRemoved is called directly with a null intent to simulate the app being swiped
        // away.
        watch.onTaskRemoved(null)
        // generateSequence keeps taking recorded stop requests until it gets null, so every
        // stopped service ends up in the set.
        val stopped = generateSequence { shadowOf(app).nextStoppedService }.map { it.component!!.className }.toSet()
        assertEquals(
            setOf(AcceptedCarService::class.java.name, ViewedCarService::class.java.name, TimerService::class.java.name),
            stopped
        )
        // The watch also stops itself once it has stopped the others.
        assertTrue(shadowOf(watch).isStoppedBySelf)
    }
}
