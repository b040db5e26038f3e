package com.zoho.desk

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.desk.example.DeskExampleActivity
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.ticketdetail.ZDTicketDetailFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import zalvetra.com.user.testing.AppHost
import zalvetra.stub.desk.DeskServer

/**
 * The ticket library's tests drive it through its example host against the ticket server stand-in:
 * a fresh server state, the host launched as Android would, and the rows and sheets a user taps.
 */
object DeskSteps {

    /** One stand-in per JVM; tests share it and reset it. */
    val server: DeskServer by lazy { DeskServer.shared() }

    /** Ravi Menon, a support agent (the seed's "a2"). */
    const val RAVI = "a2"

    /** Maya Rao, administrator, head of support ("a1"). */
    const val MAYA = "a1"

    /** Arun Das, a trainee agent who may not send mail ("a4"). */
    const val ARUN = "a4"

    fun fresh(): DeskServer {
        AppHost.freshInstall()
        server.reset()
        return server
    }

    /** The example host pointed at the stand-in, with the token of this agent (none: null). */
    fun launchHost(agentId: String? = RAVI): DeskExampleActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DeskExampleActivity::class.java)
            .putExtra(DeskExampleActivity.EXTRA_BASE_URL, server.baseUrl())
            .putExtra(DeskExampleActivity.EXTRA_ORG_ID, server.orgId())
        agentId?.let { intent.putExtra(DeskExampleActivity.EXTRA_TOKEN, server.token(it)) }
        return AppHost.launch(intent) as DeskExampleActivity
    }

    fun ticketList(host: DeskExampleActivity): RecyclerView = host.findViewById<RecyclerView>(R.id.ticket_list)!!

    /** Tickets in the list (its adapter holds one more row, the loader). */
    fun ticketCount(host: DeskExampleActivity): Int = (ticketList(host).adapter?.itemCount ?: 1) - 1

    fun waitForTickets(host: DeskExampleActivity, count: Int) =
        AppHost.waitUntil(what = "$count tickets in the list") { ticketCount(host) == count }

    /** The host launched, its list loaded. */
    fun launchList(agentId: String = RAVI): DeskExampleActivity =
        launchHost(agentId).also { waitForTickets(it, 20) }

    fun detail(host: DeskExampleActivity): ZDTicketDetailFragment =
        host.supportFragmentManager.findFragmentByTag("detail") as ZDTicketDetailFragment

    /** Taps the list row showing "#number" and waits until the ticket detail and its conversations have loaded. */
    fun openTicket(host: DeskExampleActivity, number: String) {
        tap("#$number")
        AppHost.waitUntil(what = "ticket #$number with its conversations") {
            val detail = host.supportFragmentManager.findFragmentByTag("detail") as ZDTicketDetailFragment?
            val view = detail?.view
            view != null && detail.getTicket()?.ticketNumber == number &&
                view.findViewById<View>(R.id.loader)!!.visibility != View.VISIBLE &&
                (view.findViewById<View>(R.id.no_content)!!.visibility == View.VISIBLE ||
                    (view.findViewById<RecyclerView?>(R.id.conversation_list)?.adapter?.itemCount ?: 0) > 1)
        }
    }

    /** Taps the text on screen: the touch lands on the nearest view that takes clicks, as on a device. */
    fun tap(text: String) {
        var v = AppHost.viewWithText(text)
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        AppHost.waitUntil { true }
    }

    /** The texts of the dialog on top, once it has been laid out. */
    fun sheet(): List<String> {
        AppHost.waitUntil(what = "a sheet") { AppHost.dialog()?.let { AppHost.visibleTexts(it.window!!.decorView).isNotEmpty() } == true }
        return AppHost.visibleTexts(AppHost.dialog()!!.window!!.decorView)
    }

    /** The list row (a child of its RecyclerView) that holds this view. */
    fun row(view: View): View {
        var v = view
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** The visible texts of a view and its children. */
    fun texts(view: View): List<String> = AppHost.visibleTexts(view)

    /** Rows of a RecyclerView as their texts. */
    fun rows(list: RecyclerView): List<List<String>> =
        (0 until list.childCount).map { texts(list.getChildAt(it)) }.filter { it.isNotEmpty() }

    /** Drags the list down from its top and lets go, as a finger does to refresh it. */
    fun pullToRefresh(layout: SwipeRefreshLayout) {
        val x = layout.width / 2f
        val down = SystemClock.uptimeMillis()
        var time = down
        fun send(action: Int, y: Float) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0))
            time += 16
        }
        send(MotionEvent.ACTION_DOWN, 10f)
        for (step in 1..20) send(MotionEvent.ACTION_MOVE, 10f + step * 30f)
        repeat(10) { send(MotionEvent.ACTION_MOVE, 610f) }
        send(MotionEvent.ACTION_UP, 610f)
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric runs the spinner's settling animation without telling the view that it ended,
        // which on a device is what starts the refresh: tell it, as a drawn last frame would
        val spinner = SwipeRefreshLayout::class.java.getDeclaredField("mCircleView").apply { isAccessible = true }.get(layout)
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    /** Runs one provider call and waits for its answer: the data, or the failure thrown. */
    fun <T> call(request: (ZDCallback<T>) -> Unit): T? {
        var done = false
        var data: T? = null
        var failure: ZDBaseException? = null
        request(object : ZDCallback<T>() {
            override fun onSuccess(result: ZDResult<T>) {
                data = result.data
                done = true
            }

            override fun onFailure(call: Call<T>?, exception: ZDBaseException) {
                failure = exception
                done = true
            }
        })
        AppHost.waitUntil(what = "the ticket server's answer") { done }
        failure?.let { throw AssertionError("the call failed: ${it.message} ${it.details}", it) }
        return data
    }
}
