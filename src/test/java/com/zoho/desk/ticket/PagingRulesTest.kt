/*
 * Checks the paging rule on two lists. A page of 20 asks for the next page, and a page shorter
 * than that ends the list. The data is shaped first through the API handlers via DeskSteps.call:
 * four tickets go to the trash, and 17 comments are added to ticket #124. The server's request log
 * then proves which pages were asked for, and how often. A second test covers getInitialChar with
 * a run of spaces.
 */
package com.zoho.desk.ticket

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.desk.DeskSteps
import com.zoho.desk.provider.ZDTicketAPIHandler
import com.zoho.desk.provider.ZDTicketCommentsAPIHandler
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.zoho.desk.ticket.utils.getInitialChar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.testing.AppHost

/** Paging: a full page of 20 asks for the next one; a shorter page, even an empty one, ends the list. */
@RunWith(RobolectricTestRunner::class)
class PagingRulesTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    @Test
    fun aShortPageEndsTheListAndAFullOneAsksForMore() {
        val server = DeskSteps.server
        val org = server.orgId()
        val host = DeskSteps.launchList()
        val list = DeskSteps.ticketList(host)
        // 20 tickets left in the list: a full first page, then an empty one
        DeskSteps.call<Void> { ZDTicketAPIHandler.moveTicketsToTrash(it, org, listOf("2101", "2102", "2103", "2104")) }
        val refresh = host.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        DeskSteps.pullToRefresh(refresh)
        // The launch made the first from=1 request. A second one, plus a stopped spinner, means
        // the pull to refresh has finished.
        AppHost.waitUntil(what = "the list loaded again") { server.requests().count { it.endsWith("from=1") } == 2 && !refresh.isRefreshing }
        list.scrollToPosition(19)
        AppHost.waitUntil(what = "the second page asked for") { server.requests().any { it.endsWith("from=21") } }
        AppHost.waitUntil { true }
        // Scrolling to the end after the empty second page must not ask again. The count of
        // exactly one from=21 request below proves this.
        list.scrollToPosition(20)
        AppHost.waitUntil { true }
        assertEquals(20, DeskSteps.ticketCount(host))
        assertEquals(1, server.requests().count { it.endsWith("from=21") })
        // An empty next page does not bring up the info view.
        assertFalse(host.findViewById<View>(R.id.info)!!.isShown)

        // 23 conversations on ticket #124: a full page of 20, then 3
        repeat(17) { n ->
            DeskSteps.call<ZDTicketConversationComment> { ZDTicketCommentsAPIHandler.createTicketComment(it, org, "2124", "Note $n", arrayListOf(), null) }
        }
        // Back at the top, the row for #124 is on screen for openTicket.
        list.scrollToPosition(0)
        AppHost.waitUntil { true }
        DeskSteps.openTicket(host, "124")
        val conversations = DeskSteps.detail(host).requireView().findViewById<RecyclerView>(R.id.conversation_list)!!
        conversations.scrollToPosition(20)
        // The ticket's 6 conversations plus 17 new comments make 23. The wait is for 24 adapter
        // items, one more than the conversations.
        AppHost.waitUntil(what = "the second page of conversations") { (conversations.adapter?.itemCount ?: 0) == 24 }
        conversations.scrollToPosition(23)
        AppHost.waitUntil { true }
        // The second page held 3, fewer than 20, so scrolling to its last row asks for no third
        // page.
        assertEquals(listOf("GET api/v1/tickets/2124/conversations?from=1&limit=20", "GET api/v1/tickets/2124/conversations?from=21&limit=20"),
            server.requests().filter { it.contains("/conversations") })
    }

    @Test
    fun initialsSkipARunOfSpacesBetweenTheNames() {
        // Two spaces between the names still give one initial for each name.
        assertEquals("PN", getInitialChar("Priya  Nair"))
    }
}
