/*
 * Runs the ticket handler's write calls in sequence against one server state: create, update, mark
 * as read, bulk update, merge, move, split and the resolution calls. Each call goes through
 * DeskSteps.call, which waits for the callback and turns a failure into an AssertionError. Some
 * steps check the reply, others the server's stored ticket, so a call that answers correctly
 * without changing the server still fails. Later steps depend on earlier ones: the resolution is
 * read back after it is set and after it is deleted.
 */
package com.zoho.desk

import com.zoho.desk.provider.ZDTicketAPIHandler
import com.zoho.desk.provider.tickets.ZDMarkedAsRead
import com.zoho.desk.provider.tickets.ZDResolution
import com.zoho.desk.provider.tickets.ZDTicketDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rest of ZDTicketAPIHandler, called once the host has set the library up. */
@RunWith(RobolectricTestRunner::class)
class TicketApiTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    @Test
    fun ticketsAreCreatedChangedMergedMovedSplitAndResolved() {
        // launchList sets the library up with the server's address and a token; the handler calls
        // below rely on that.
        DeskSteps.launchList()
        val server = DeskSteps.server
        val org = server.orgId()
        val api = ZDTicketAPIHandler

        // The created ticket is numbered 125 and opens with status Open; its contact's first name
        // comes from the contact id c2.
        val created = DeskSteps.call<ZDTicketDetail> { api.createTicket(it, org, "d1", "c2", "Seat belt broken", hashMapOf("description" to "Rear left seat")) }!!
        assertEquals(listOf("125", "Open", "Tom"), listOf(created.ticketNumber, created.status, created.contact.firstName))
        val updated = DeskSteps.call<ZDTicketDetail> { api.updateTicket(it, org, created.id, hashMapOf("assigneeId" to "a2", "priority" to "High")) }!!
        assertEquals("Ravi", updated.assignee.firstName)
        // Marking as read is checked twice: the reply's flag, then isRead on the server's stored
        // ticket.
        assertTrue(DeskSteps.call<ZDMarkedAsRead> { api.markTicketAsRead(it, org, created.id) }!!.isRead)
        assertTrue(server.ticket(created.id)!!["isRead"].asBoolean)

        // updateManyTickets sets one field on every id in the ids list and answers with no body,
        // hence Void.
        DeskSteps.call<Void> { api.updateManyTickets(it, org, "status", "On Hold", hashMapOf("ids" to arrayListOf("2102", "2104"))) }
        assertEquals(listOf("On Hold", "On Hold"), listOf("2102", "2104").map { server.ticket(it)!!["status"].asString })

        // Merging 2123 into 2124 leaves 2124 with five threads and removes 2123 from the server.
        val merged = DeskSteps.call<ZDTicketDetail> { api.mergeTwoTickets(it, org, "2124", arrayListOf("2123"), null) }!!
        assertEquals(5, merged.threadCount)
        assertNull(server.ticket("2123"))
        DeskSteps.call<Void> { api.moveTicket(it, org, "2122", hashMapOf("departmentId" to "d2")) }
        assertEquals("d2", server.ticket("2122")!!["departmentId"].asString)
        // Splitting thread 3001 off 2124 yields a new ticket holding just that one thread.
        val split = DeskSteps.call<ZDTicketDetail> { api.splitTicket(it, org, "2124", "3001") }!!
        assertEquals(listOf(1, "Priya"), listOf(split.threadCount, split.contact.firstName))

        DeskSteps.call<ZDResolution> { api.updateTicketResolution(it, org, "2124", hashMapOf("content" to "Refund sent again")) }
        val resolution = DeskSteps.call<ZDResolution> { api.getResolution(it, org, "2124") }!!
        assertEquals(listOf("Refund sent again", "Ravi Menon"), listOf(resolution.content, resolution.author?.name))
        DeskSteps.call<Void> { api.deleteTicketResolution(it, org, "2124") }
        // After the delete, getResolution still succeeds but with null content, so a missing
        // resolution is not a failure.
        assertNull(DeskSteps.call<ZDResolution> { api.getResolution(it, org, "2124") }!!.content)
    }
}
