/*
 * Checks the cache functions against real fetched data. Two ticket pages fetched from the test
 * server are stored under one organization id and two module keys, then read back. Lookups under a
 * key never stored must miss, and flushCache must empty the store. The @Before step resets the app
 * and server and flushes the cache, so an entry left by an earlier test cannot make
 * isDataAvailable pass.
 */
package com.zoho.desk

import com.zoho.desk.caching.flushCache
import com.zoho.desk.caching.getData
import com.zoho.desk.caching.isDataAvailable
import com.zoho.desk.caching.setData
import com.zoho.desk.provider.ZDTicketAPIHandler
import com.zoho.desk.provider.tickets.ZDTicketsList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DeskCaching keeps what a host fetched, per organization and module, until flushed. */
@RunWith(RobolectricTestRunner::class)
class DeskCachingTest {
    @Before
    fun install() {
        DeskSteps.fresh()
        flushCache()
    }

    @Test
    fun fetchedDataIsKeptPerOrganizationAndModuleUntilFlushed() {
        DeskSteps.launchList()
        val org = DeskSteps.server.orgId()
        // from 1 and from 4, each with limit 3, give two separate pages of three tickets, the
        // second starting at the fourth ticket.
        val open = DeskSteps.call<ZDTicketsList> { ZDTicketAPIHandler.getAllTickets(it, org, hashMapOf("from" to 1, "limit" to 3)) }!!
        val more = DeskSteps.call<ZDTicketsList> { ZDTicketAPIHandler.getAllTickets(it, org, hashMapOf("from" to 4, "limit" to 3)) }!!

        setData(org, "tickets", open)
        setData(org, "moreTickets", more)
        assertTrue(isDataAvailable(org, "tickets") && isDataAvailable(org, "moreTickets"))
        // assertSame shows that getData hands back the very object that setData stored.
        assertSame(open, getData(org, "tickets"))
        assertEquals(listOf("#121", "#120", "#119"), (getData(org, "moreTickets") as ZDTicketsList).data.map { "#" + it.ticketNumber })
        // A different organization and an unstored module both miss, so an entry is found only by
        // its exact organization and key pair.
        assertFalse(isDataAvailable("another organization", "tickets"))
        assertFalse(isDataAvailable(org, "agents"))

        flushCache()
        assertFalse(isDataAvailable(org, "tickets"))
    }
}
