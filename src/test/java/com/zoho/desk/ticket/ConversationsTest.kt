/*
 * Checks that the conversation-type sheet on ticket #124 narrows the conversation list to threads
 * only or to comments only. The header label and each sheet entry carry the matching count. rows
 * reads the detail fragment's conversation_list through DeskSteps.rows. Each row comes back as a
 * list of its texts, with the author first. The header label's text follows the filter, so each
 * switch taps the label shown at that moment.
 */
package com.zoho.desk.ticket

import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.DeskSteps
import com.zoho.desk.example.DeskExampleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zalvetra.com.user.testing.AppHost

/** A ticket's conversations, all of them, its threads or its comments. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // room for all of a ticket's conversations
class ConversationsTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    /**
     * The !! fails if the detail view has no conversation_list.
     */
    private fun rows(host: DeskExampleActivity) =
        DeskSteps.rows(DeskSteps.detail(host).requireView().findViewById<RecyclerView>(R.id.conversation_list)!!)

    @Test
    fun theSheetFiltersTheConversationsToThreadsOrComments() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        assertEquals(6, rows(host).size)

        DeskSteps.tap("CONVERSATIONS (6)")
        // The header shows the uppercase label, while the sheet lists title-case entries. That is
        // why the test uses both forms.
        assertTrue(DeskSteps.sheet().containsAll(listOf("Conversations (6)", "Threads (4)", "Comments (2)")))
        DeskSteps.tap("Threads (4)")
        AppHost.waitUntil(what = "the threads alone") { rows(host).size == 4 }
        assertEquals(listOf("Ravi Menon", "Priya Nair", "Ravi Menon", "Priya Nair"), rows(host).map { it.first() })
        assertTrue(AppHost.visibleTexts().contains("THREADS (4)"))

        DeskSteps.tap("THREADS (4)")
        DeskSteps.tap("Comments (2)")
        AppHost.waitUntil(what = "the comments alone") { rows(host).size == 2 }
        assertEquals(listOf("Maya Rao", "Ravi Menon"), rows(host).map { it.first() })
        // Every comment row carries the Private label.
        assertTrue(rows(host).all { it.contains("Private") })
        // Each filter makes its own first-page request, with from=1 and limit=20.
        assertTrue(DeskSteps.server.requests().containsAll(listOf("GET api/v1/tickets/2124/threads?from=1&limit=20", "GET api/v1/tickets/2124/comments?from=1&limit=20")))
    }
}
