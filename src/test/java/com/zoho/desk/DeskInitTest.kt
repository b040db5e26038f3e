/*
 * Checks how the library starts from its example host. Launched without a token, the failed token
 * fetch shows INVALID_OAUTH_TOKEN, the list stays empty and no request reaches the server.
 * Launched again with a token, the library holds the server's base URL and that agent's token and
 * requests the first page of twenty.
 */
package com.zoho.desk

import com.zoho.desk.core.INVALID_OAUTH_TOKEN
import com.zoho.desk.core.ZDeskSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.testing.AppHost

/** The host inits the library with its auth interface and the server's address. */
@RunWith(RobolectricTestRunner::class)
class DeskInitTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    @Test
    fun withoutATokenTheFailureReachesTheListAndNothingReachesTheServer() {
        val host = DeskSteps.launchHost(agentId = null)
        AppHost.waitUntil(what = "the failed token fetch reported") { AppHost.lastToast() == INVALID_OAUTH_TOKEN }
        // ticketCount leaves out the loader row, so 0 means nothing but the loader is there.
        assertEquals(0, DeskSteps.ticketCount(host))
        assertEquals(emptyList<String>(), DeskSteps.server.requests())

        val server = DeskSteps.server
        DeskSteps.launchList()
        assertEquals(server.baseUrl(), ZDeskSdk.instance.baseUrl)
        assertEquals(server.token(DeskSteps.RAVI), ZDeskSdk.instance.getAuthToken())
        // The request list is the assertion message, so a miss shows what was sent instead.
        assertTrue(server.requests().toString(), server.requests().contains("GET api/v1/tickets?limit=20&from=1"))
    }
}
