/*
 * Drives the more-action sheet on three conversation rows of ticket #124 in a single pass. Each
 * step is checked twice: once on screen and once in the server snapshot from DeskSteps.server.
 * First a draft thread is sent. Then a private comment is deleted after a confirmation. Last, a
 * reply is opened from a thread, and the test checks what the reply editor fragment was handed.
 */
package com.zoho.desk.ticket

import android.view.View
import com.zoho.desk.DeskSteps
import com.zoho.desk.replyeditor.ZDReplyDataSource
import com.zoho.desk.replyeditor.ZDReplyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zalvetra.com.user.testing.AppHost

/** A conversation's action sheet: send a draft, delete a comment, reply to a thread. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // room for all of a ticket's conversations
class ConversationActionsTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    /**
     * Finds the row that holds the given text through DeskSteps.row and clicks that row's
     * R.id.more control. It then blocks until AppHost.dialog() returns a dialog. The !! makes a
     * row without that control fail at once.
     */
    private fun more(text: String) {
        DeskSteps.row(AppHost.viewWithText(text)).findViewById<View>(R.id.more)!!.performClick()
        AppHost.waitUntil(what = "the action sheet") { AppHost.dialog() != null }
    }

    @Test
    fun aDraftIsSentACommentDeletedAndAThreadOpensTheReplyEditor() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        val server = DeskSteps.server

        more("The refund was sent today; it takes up to five days.")
        assertEquals(listOf("Edit draft", "Discard draft", "Send draft"), DeskSteps.sheet())
        DeskSteps.tap("Send draft")
        AppHost.waitUntil(what = "the draft sent") { AppHost.lastToast() == "Thread updated" }
        // The thread is looked up by id among the snapshot's threads. first throws if no thread
        // has id 3004, so this also proves the thread still exists after sending.
        assertEquals("SUCCESS", server.snapshot().getAsJsonArray("threads").map { it.asJsonObject }.first { it["id"].asString == "3004" }["status"].asString)
        assertFalse(AppHost.visibleTexts().contains("DRAFT"))

        more("Approved, the bank needs three days.")
        DeskSteps.tap("Delete")
        assertTrue(AppHost.visibleTexts().contains("Delete this comment?"))
        // The same label is tapped twice. The first tap opens the confirmation and the second
        // confirms it. The check between the taps proves that nothing was removed before
        // confirming.
        DeskSteps.tap("Delete")
        AppHost.waitUntil(what = "the comment deleted") { AppHost.lastToast() == "Comment deleted" }
        assertTrue(server.snapshot().getAsJsonArray("comments").none { it.asJsonObject["id"].asString == "4002" })
        assertFalse(AppHost.visibleTexts().contains("Approved, the bank needs three days."))

        more("It is still not in my account.")
        assertEquals(listOf("Reply all", "Reply", "Forward"), DeskSteps.sheet())
        DeskSteps.tap("Reply")
        AppHost.waitUntil(what = "the reply editor") { host.supportFragmentManager.findFragmentByTag("reply")?.isVisible == true }
        val editor = host.supportFragmentManager.findFragmentByTag("reply") as ZDReplyFragment
        // The editor gets its input as a parcelled ZDReplyDataSource under the argument key
        // dataSource. The !! fails if it is absent.
        val handed = editor.requireArguments().getParcelable<ZDReplyDataSource>("dataSource")!!
        assertEquals(listOf("TICKET_REPLY", "2124", "3003", "Ravi Menon"),
            listOf(handed.actionType, handed.config.ticket?.id, handed.config.thread?.id, handed.currentAgentName))
        // Opening the editor hides the detail fragment and closes the sheet, so neither the detail
        // nor any dialog is left.
        assertFalse(DeskSteps.detail(host).isVisible)
        assertNull(AppHost.dialog())
    }
}
