/*
 * Tests the calendar screen that the round-trip tab opens for its dates. openCalendar logs in,
 * opens home, clicks the start date on the first tab and launches the intent home started as a
 * CalendarUtilsActivity. The tests pick days and a time from the sheet, send the result back to
 * home and read the tab's labels. They also check that an end before the start is refused, and
 * that moving the start seek bar changes its label.
 */
package zalvetra.com.user.home

import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zalvetra.com.user.R
import zalvetra.com.user.feature.homepage.BookFragment.RoundTripFragment
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.testing.AppHost
import zalvetra.com.user.testing.HomeSteps
import zalvetra.com.user.utils.CalendarUtilsActivity
import zalvetra.com.user.utils.TimeAdapter

/** Picking the dates and the time. */
@RunWith(RobolectricTestRunner::class)
class DateTimePickerTest {
    @Before
    fun install() {
        AppHost.freshInstall()
    }

    /**
     * Returns the intent along with the activity, so the result can later be sent back to home
     * against the request home made.
     */
    private fun openCalendar(): Triple<HomePageActivity, View, Pair<android.content.Intent, CalendarUtilsActivity>> {
        AppHost.logIn()
        val home = HomeSteps.openHome().get()
        val view = HomeSteps.tab<RoundTripFragment>(home, 0).requireView()
        val request = HomeSteps.started(home) { view.requireViewById<View>(R.id.start_date_layout).performClick() }
        return Triple(home, view, request to AppHost.launch(request) as CalendarUtilsActivity)
    }

    /** The pickup times the time sheet offers. */
    private fun times(calendar: CalendarUtilsActivity): List<String> {
        // The sheet is a fragment tagged "Time Sheet" that appears after a day is picked, so the
        // list is looked up again on each pass until its adapter is set.
        var list: RecyclerView? = null
        AppHost.waitUntil(what = "the time sheet") {
            list = calendar.supportFragmentManager.findFragmentByTag("Time Sheet")?.view?.findViewById(R.id.time_recycler_view)
            list?.adapter != null
        }
        val adapter = list!!.adapter as TimeAdapter
        // Items come from the adapter, not from drawn rows, so times scrolled out of view are
        // counted too.
        return (0 until adapter.itemCount).map { adapter.getItem(it) }
    }

    @Test
    fun aReturnTripGetsItsDatesAndTheBackendsTimes() {
        val (home, view, opened) = openCalendar()
        val (request, calendar) = opened
        HomeSteps.clickDay(HomeSteps.fromPage(calendar), HomeSteps.day(6))
        // a later day starts at the backend's default pickup time (07:00 AM in its data)
        val offered = times(calendar)
        assertEquals("07:00 AM", offered.first())
        // The last time offered is 11:30 PM, so the range runs from 07:00 AM to 11:30 PM.
        assertEquals("11:30 PM", offered.last())
        AppHost.clickRow("12:30 PM")
        // the return on the same day, at the day's end, is after a 12:30 PM start
        HomeSteps.clickDay(HomeSteps.toPage(calendar), HomeSteps.day(6))
        HomeSteps.idle()
        calendar.requireViewById<View>(R.id.confirm_booking).performClick()
        // Sends the calendar's result to home against the original request; that result is what
        // fills the tab's labels read below.
        HomeSteps.returnResult(home, request, calendar)

        // The first space-separated word of the day text is what the tab shows as the date.
        val date = HomeSteps.day(6).split(" ")
        assertEquals(date[0], HomeSteps.text(view, R.id.start_date_tag))
        assertEquals("12:30 PM", HomeSteps.text(view, R.id.start_time))
        assertEquals(date[0], HomeSteps.text(view, R.id.end_date_tag))
        // The end time is set to 11:59 PM by the screen, not to a picked time.
        assertEquals("11:59 PM", HomeSteps.text(view, R.id.end_time))
    }

    @Test
    fun anEndBeforeTheStartIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        val (_, _, opened) = openCalendar()
        val calendar = opened.second

        // an end before any start asks for the start
        HomeSteps.clickDay(HomeSteps.toPage(calendar), HomeSteps.day(2))
        assertEquals(app.getString(R.string.select_start_date_tag), AppHost.lastToast())

        HomeSteps.clickDay(HomeSteps.fromPage(calendar), HomeSteps.day(4))
        times(calendar)
        AppHost.clickRow("09:00 AM")
        // Day 3 comes before the day 4 start, so the end is refused with a toast.
        HomeSteps.clickDay(HomeSteps.toPage(calendar), HomeSteps.day(3))
        assertEquals(app.getString(R.string.end_date_error_tag), AppHost.lastToast())
        // Confirm is refused too, with a fixed message rather than a resource string, and the
        // screen stays open.
        calendar.requireViewById<View>(R.id.confirm_booking).performClick()
        assertEquals("Cannot set end date before start date", AppHost.lastToast())
        assertFalse(calendar.isFinishing)
    }

    @Test
    fun theStartBarMovedToNoonShowsPm() {
        val calendar = openCalendar().third.second
        // the bar starts at 10 AM; each step of the thumb is an hour
        val bar = calendar.requireViewById<SeekBar>(R.id.start_seek_bar)
        // The progress goes to 1 and then to 2, so the bar passes 11 on its way to 12; the label
        // then reads "12PM", with no space.
        bar.progress = 1
        bar.progress = 2
        AppHost.waitUntil(what = "the noon label") { HomeSteps.text(calendar.window.decorView, R.id.start_date_time) == "12PM" }
    }
}
