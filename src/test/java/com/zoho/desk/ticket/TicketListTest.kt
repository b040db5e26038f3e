/*
 * Checks the ticket list's paging and refresh. Scrolling to row 19 loads the second page. A ticket
 * is then created through ZDTicketAPIHandler, and a pull to refresh must show it on top. The
 * server's request log, filtered to list requests, proves that exactly two pages were fetched.
 */
package com.zoho.desk.ticket

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.desk.DeskSteps
import com.zoho.desk.provider.ZDTicketAPIHandler
import com.zoho.desk.provider.tickets.ZDTicketDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.testing.AppHost

/** The ticket list, a page at a time, refreshed by a pull. */
@RunWith(RobolectricTestRunner::class)
class TicketListTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    @Test
    fun pagesFollowAsTheListScrollsAndAPullShowsNewTickets() {
        val host = DeskSteps.launchList()
        val list = DeskSteps.ticketList(host)
        assertEquals(listOf("#124", "17 Jun 2024 02:30 PM"), DeskSteps.rows(list).first().take(2))

        list.scrollToPosition(19)
        // 24 tickets: a full page of 20 plus a second page of 4.
        DeskSteps.waitForTickets(host, 24)
        // The second page held 4, fewer than 20, so reaching its last row asks for no third page.
        list.scrollToPosition(24)
        AppHost.waitUntil { true }
        assertEquals(listOf("GET api/v1/tickets?limit=20&from=1", "GET api/v1/tickets?limit=20&from=21"),
            DeskSteps.server.requests().filter { it.startsWith("GET api/v1/tickets?") })

        // another agent opens a ticket meanwhile
        DeskSteps.call<ZDTicketDetail> { ZDTicketAPIHandler.createTicket(it, DeskSteps.server.orgId(), "d1", "c2", "Seat belt broken in the back", null) }
        list.scrollToPosition(0)
        AppHost.waitUntil { true }
        val swipe = host.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        DeskSteps.pullToRefresh(swipe)
        // The new ticket's number, #125, is the first text of the first row.
        AppHost.waitUntil(what = "the new ticket on top") { DeskSteps.rows(list).firstOrNull()?.firstOrNull() == "#125" }
        assertEquals("Seat belt broken in the back", DeskSteps.rows(list).first()[2])
        // There are now 25 tickets, but a refresh reloads only the first page, so the list shows
        // 20.
        assertEquals(20, DeskSteps.ticketCount(host))
        assertFalse(swipe.isRefreshing)
    }
}
