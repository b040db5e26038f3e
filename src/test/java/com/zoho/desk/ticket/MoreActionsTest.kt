/*
 * Runs the detail screen's more menu through close, mark as spam and delete. The helper more opens
 * the menu, taps the action, asserts the confirmation question is on the sheet, and taps the same
 * label again to confirm. Spam and delete remove a ticket from the list, so each action uses a
 * different ticket. Each result is checked in the server's ticket record and in the list.
 */
package com.zoho.desk.ticket

import android.view.View
import com.zoho.desk.DeskSteps
import com.zoho.desk.example.DeskExampleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.testing.AppHost

/** Close, mark as spam and delete, each confirmed first. */
@RunWith(RobolectricTestRunner::class)
class MoreActionsTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    /**
     * The confirmation reuses the action's own label as its confirm button, so the second tap on
     * the same text confirms.
     */
    private fun more(host: DeskExampleActivity, action: String, question: String) {
        DeskSteps.detail(host).requireView().findViewById<View>(R.id.more_action)!!.performClick()
        DeskSteps.sheet()
        DeskSteps.tap(action)
        assertTrue(DeskSteps.sheet().contains(question))
        DeskSteps.tap(action)
    }

    @Test
    fun aTicketIsClosedMarkedAsSpamOrDeletedOnceConfirmed() {
        val host = DeskSteps.launchList()
        val server = DeskSteps.server
        DeskSteps.openTicket(host, "124")
        DeskSteps.detail(host).requireView().findViewById<View>(R.id.more_action)!!.performClick()
        assertEquals(listOf("Mark as spam", "Delete", "Close ticket"), DeskSteps.sheet())
        // The first sheet is only read for its three entries and then dismissed, so the helper
        // starts from a closed menu.
        AppHost.dialog()!!.dismiss()

        more(host, "Close ticket", "Close this ticket?")
        AppHost.waitUntil(what = "the ticket closed") { AppHost.visibleTexts().contains("Closed on") }
        // The server's record of ticket 2124 is what #124 shows.
        assertEquals("Closed", server.ticket("2124")!!["status"].asString)
        host.onBackPressed()
        AppHost.waitUntil { true }
        // Back on the list, the row whose first text is #124 now carries the Closed status.
        assertTrue(DeskSteps.rows(DeskSteps.ticketList(host)).first { it[0] == "#124" }.contains("Closed"))

        DeskSteps.openTicket(host, "121")
        more(host, "Mark as spam", "Mark this ticket as spam?")
        // The wait ends only when the list is shown again and #121 is gone from the screen.
        AppHost.waitUntil(what = "the list without #121") { DeskSteps.ticketList(host).isShown && !AppHost.visibleTexts().contains("#121") }
        assertTrue(server.ticket("2121")!!["isSpam"].asBoolean)

        DeskSteps.openTicket(host, "120")
        more(host, "Delete", "Move this ticket to the trash?")
        AppHost.waitUntil(what = "the list without #120") { DeskSteps.ticketList(host).isShown && !AppHost.visibleTexts().contains("#120") }
        assertTrue(server.ticket("2120")!!["isTrashed"].asBoolean)
        // The list showed 20 tickets. #121 and #120 both left it, so 20 − 2 = 18 remain.
        assertEquals(18, DeskSteps.ticketCount(host))
        // Closing sets no spam flag: the closed ticket's record has no isSpam key at all.
        assertFalse(server.ticket("2124")!!.has("isSpam"))
    }
}
