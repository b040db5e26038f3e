/*
 * Opens ticket #124 from the list and checks its detail. The header texts, the six conversation
 * rows in order and the single detail request are all checked. A second test toggles the subject
 * between two lines and unlimited lines by tapping it. subject holds the exact text the ticket
 * shows, so it is used both to assert and to click.
 */
package com.zoho.desk.ticket

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.DeskSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zalvetra.com.user.testing.AppHost

/** A ticket's detail; its subject shown whole on a tap. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // room for all of a ticket's conversations
class TicketDetailTest {
    private val subject = "Refund not received for the cancelled airport trip of 12 June, booking 5521, paid by card"

    @Before
    fun install() {
        DeskSteps.fresh()
    }

    @Test
    fun aTappedRowOpensTheTicketWithItsHeaderAndConversations() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")

        val screen = AppHost.visibleTexts()
        // The visible texts are passed as the failure message, so a failed check prints the whole
        // screen.
        assertTrue(screen.toString(), screen.containsAll(listOf("#124", subject, "Priya Nair", ".  Nair Travels", "Open", "01 Mar 2031", "CONVERSATIONS (6)")))
        val rows = DeskSteps.rows(DeskSteps.detail(host).requireView().findViewById<RecyclerView>(R.id.conversation_list)!!)
        // Each row is a list of its texts. The first text is the author's name.
        assertEquals(listOf("Ravi Menon", "Priya Nair", "Ravi Menon", "Maya Rao", "Ravi Menon", "Priya Nair"), rows.map { it.first() })
        // The first conversation is a draft, labelled by its second text.
        assertEquals("DRAFT", rows[0][1])
        // The fourth row is the private comment.
        assertTrue(rows[3].containsAll(listOf("Private", "Approved, the bank needs three days.")))
        // The detail is fetched with contacts, products and assignee included.
        assertTrue(DeskSteps.server.requests().contains("GET api/v1/tickets/2124?include=contacts,products,assignee"))
    }

    @Test
    fun aTapOnTheSubjectShowsItWholeAndAnotherShortensIt() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        val view = DeskSteps.detail(host).requireView().findViewById<TextView>(R.id.subject)!!
        // The subject starts limited to two lines. Each tap swaps between 2 and Int.MAX_VALUE.
        assertEquals(2, view.maxLines)
        AppHost.click(subject)
        assertEquals(Int.MAX_VALUE, view.maxLines)
        AppHost.click(subject)
        assertEquals(2, view.maxLines)
    }
}
