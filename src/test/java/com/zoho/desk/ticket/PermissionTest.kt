package com.zoho.desk.ticket

import android.view.View
import com.zoho.desk.DeskSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvetra.com.user.testing.AppHost

/** What an agent may do on a ticket decides which of its controls show. */
@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    private fun shown(view: View, id: Int) = view.findViewById<View>(id)!!.visibility == View.VISIBLE

    @Test
    fun anAgentActsOnTheirOwnTicketButOnlyCommentsOnTheirManagersTicket() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124") // Ravi's own ticket
        var view = DeskSteps.detail(host).requireView()
        assertEquals(listOf(true, true, true, true, false, true),
            listOf(R.id.reply, R.id.comment, R.id.more_action, R.id.drop_down_status, R.id.lock_icon, R.id.drop_down_due_date).map { shown(view, it) })

        host.onBackPressed()
        DeskSteps.openTicket(host, "123") // assigned to Maya, head of support: private data sharing, and her role is above his
        view = DeskSteps.detail(host).requireView()
        assertEquals(listOf(false, true, false, false, true, false),
            listOf(R.id.reply, R.id.comment, R.id.more_action, R.id.drop_down_status, R.id.lock_icon, R.id.drop_down_due_date).map { shown(view, it) })
        DeskSteps.tap("Open")
        assertNull(AppHost.dialog())
    }
}
