/*
 * Changes ticket #124's status from its status sheet and its due date from a DatePickerDialog.
 * Each change is checked three times: through a toast, in the server's record of ticket 2124, and
 * on the detail screen. The status sheet is opened by tapping the current status label. The date
 * picker is opened by tapping the current due date.
 */
package com.zoho.desk.ticket

import android.app.DatePickerDialog
import android.content.DialogInterface
import com.zoho.desk.DeskSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.testing.AppHost
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** A ticket's status changed from a sheet; its due date from a date picker. */
@RunWith(RobolectricTestRunner::class)
class TicketPropertiesTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    @Test
    fun anAllowedStatusPickedInTheSheetIsSaved() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        DeskSteps.tap("Open")
        // The sheet lists exactly these statuses, in this order.
        assertEquals(listOf("Open", "Escalated", "On Hold", "Closed"), DeskSteps.sheet())
        DeskSteps.tap("On Hold")
        AppHost.waitUntil(what = "the status saved") { AppHost.lastToast() == "Status updated" }
        assertEquals("On Hold", DeskSteps.server.ticket("2124")!!["status"].asString)
        // The new status and its matching since-label both show.
        assertTrue(AppHost.visibleTexts().containsAll(listOf("On Hold", "On hold since")))
    }

    @Test
    fun aDatePickedForTheDueDateIsSaved() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        DeskSteps.tap("01 Mar 2031")
        val picker = AppHost.dialog() as DatePickerDialog
        // The month index is zero-based, as in java.util.Calendar, so 3 is April.
        picker.updateDate(2031, 3, 15)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitUntil(what = "the due date saved") { AppHost.lastToast() == "Due date updated" }
        // The server keeps dueDate as an ISO timestamp in UTC with milliseconds and a literal Z.
        // It is parsed in UTC, then formatted in the default zone, the same way the screen formats
        // it.
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val saved = utc.parse(DeskSteps.server.ticket("2124")!!["dueDate"].asString)!!
        assertEquals("15 Apr 2031", SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(saved))
        assertTrue(AppHost.visibleTexts().contains("15 Apr 2031"))
    }
}
