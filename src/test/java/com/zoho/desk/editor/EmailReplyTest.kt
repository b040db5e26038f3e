/*
 * Walks an email reply from opening to sending. It checks the recipients, sender and signed,
 * quoted content the editor opens with, edits the chips by search, drag and delete key, then types
 * a line and sends it. The result is read from the server snapshot and from the ticket's
 * conversation list. A second test builds ZDReplyFragment from ids alone, adds it under the
 * "reply" tag and waits for its loader to hide before reading the To chips.
 */
package com.zoho.desk.editor

import android.view.View
import android.widget.EditText
import com.google.android.material.chip.ChipGroup
import com.zoho.desk.DeskSteps
import com.zoho.desk.replyeditor.R
import com.zoho.desk.replyeditor.ZDReplyConfig
import com.zoho.desk.replyeditor.ZDReplyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zalvetra.com.user.testing.AppHost

/** An email reply, addressed with chips, signed and quoted, sent and back among the ticket's conversations. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp", shadows = [ScriptRecordingWebView::class])
class EmailReplyTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    @Test
    fun aReplyAddressedFromTheSearchesIsSentAndJoinsTheConversations() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        val page = EditorSteps.openReply(host, "It is still not in my account.")
        val reply = EditorSteps.reply(host)
        val view = reply.requireView()
        // to the customer, from the department's mailbox under the agent's name, signed, with the happiness link and the thread quoted
        assertEquals(listOf("priya.nair@mail.example"), EditorSteps.chips(reply, R.id.to))
        // The From line joins the agent's name with the department mailbox.
        assertTrue(AppHost.visibleTexts().contains("Ravi Menon<care@zalvetra.example>"))
        // The content passed as the failure message prints the whole page on a mismatch; signature
        // and feedback line come before the quote.
        assertTrue(page.content, page.content.startsWith("<div>Ravi Menon, Customer care</div><div> How was our reply? Good | Okay | Bad <blockquote"))
        // The quote closes with the text of the thread being answered.
        assertTrue(page.content.endsWith("<div>It is still not in my account.</div></blockquote>"))

        // an agent found by name, a contact by name; the agent dragged from Cc to Bcc, the mailbox deleted from Cc
        EditorSteps.search(reply, R.id.cc_edit_text, "maya", "maya@care.example")
        EditorSteps.search(reply, R.id.bcc_edit_text, "weber", "tom.weber@mail.example")
        // The found agent shows by name in Cc even though the pick was an address.
        assertEquals(listOf("care@zalvetra.example", "Maya Rao"), EditorSteps.chips(reply, R.id.cc))
        EditorSteps.drag(EditorSteps.chip(reply, R.id.cc, "Maya Rao"), view.findViewById<ChipGroup>(R.id.bcc)!!)
        // One delete on Cc takes its last chip, which after the drag is the mailbox.
        EditorSteps.deleteKey(view.findViewById<EditText>(R.id.cc_edit_text)!!)
        // Bcc keeps the order of arrival: the searched contact first, then the dragged agent.
        assertEquals(listOf(listOf(), listOf("Tom Weber", "Maya Rao")), listOf(EditorSteps.chips(reply, R.id.cc), EditorSteps.chips(reply, R.id.bcc)))

        page.type("<div>The bank has sent it again today.</div>")
        DeskSteps.tap("Send")
        page.answer()
        AppHost.waitUntil(what = "the editor closed") { host.supportFragmentManager.findFragmentByTag("reply") == null }
        val sent = DeskSteps.server.snapshot().getAsJsonArray("threads").last().asJsonObject
        // Cc is stored empty, Bcc joins its addresses with commas in chip order, and
        // inReplyToThreadId is the same id the second test sets with setThreadId.
        assertEquals(listOf("priya.nair@mail.example", "", "tom.weber@mail.example,maya@care.example", "care@zalvetra.example", "3003", "SUCCESS"),
            listOf("to", "cc", "bcc", "fromEmailAddress", "inReplyToThreadId", "status").map { sent[it].asString })
        // The typed text comes after the closing quote, not inside it.
        assertTrue(sent["content"].asString.endsWith("</blockquote><div>The bank has sent it again today.</div>"))
        AppHost.waitUntil(what = "the reply among the conversations") { AppHost.visibleTexts().contains("CONVERSATIONS (7)") }
        // The first row of the conversation list ends with the new text, so the newest
        // conversation comes first.
        assertTrue(DeskSteps.rows(DeskSteps.detail(host).requireView().findViewById(com.zoho.desk.ticket.R.id.conversation_list)!!)
            .first().last().endsWith("The bank has sent it again today."))
    }

    @Test
    fun aReplyOpenedWithOnlyTheIdsLoadsTheTicketAndThatThreadsRecipients() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        // Built from the server's organization id and fixed strings; the thread id is given
        // through ZDReplyConfig before the fragment is added.
        val reply = ZDReplyFragment.create(DeskSteps.server.orgId(), "d1", "2124", "TICKET_REPLY", "Ravi Menon")
            .apply { setConfig(ZDReplyConfig.ZDBuilder().setThreadId("3003").build()) }
        // The "reply" tag is the one the other tests poll for to know the editor has closed.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, reply, "reply").commit()
        // The loader turning GONE marks loading as done; the chips are read only after that.
        AppHost.waitUntil(what = "the reply editor loaded") { reply.view?.findViewById<View>(R.id.loader)?.visibility == View.GONE }
        assertEquals(listOf("priya.nair@mail.example"), EditorSteps.chips(reply, R.id.to))
    }
}
