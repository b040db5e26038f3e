/*
 * Drives the reply editor through DeskSteps and EditorSteps to check its recipient and sending
 * rules: chip adding and validation, drag and delete-key moves, the visibility box that follows
 * whether the customer is a recipient, the department mailbox copied into Cc, and the review path
 * for an agent who may not send mail. Each test opens a ticket, then opens a reply on one of its
 * threads. It reads results from the chip groups, the last toast, or the last thread in the server
 * snapshot. Sending finishes only after page.answer(), and the tests then poll until the "reply"
 * fragment is gone before reading the server.
 */
package com.zoho.desk.editor

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.google.android.material.chip.ChipGroup
import com.zoho.desk.DeskSteps
import com.zoho.desk.replyeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zalvetra.com.user.testing.AppHost

/** The rules of the reply editor: recipients, the private box, the mailbox copied in, and who may send. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp", shadows = [ScriptRecordingWebView::class])
class EmailReplyRulesTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    /**
     * Returns the newest entry of the snapshot's "threads" array; it is called only after the wait
     * for the "reply" fragment to go, so that entry is the reply just sent.
     */
    private fun sent() = DeskSteps.server.snapshot().getAsJsonArray("threads").last().asJsonObject

    @Test
    fun chipsNeedValidAddressesOnceEachAndAReplyNeedsARecipient() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        // openReply takes the text of the thread being answered and returns the page whose
        // recorded scripts are checked at the end.
        val page = EditorSteps.openReply(host, "It is still not in my account.")
        val reply = EditorSteps.reply(host)
        val view = reply.requireView()
        // what is typed is offered as it is; picked again it is not added twice
        EditorSteps.search(reply, R.id.to_edit_text, "priya", "Priya Nair")
        // Picking the suggestion adds one To chip that holds the contact's address rather than the
        // name searched for or picked.
        assertEquals(listOf("priya.nair@mail.example"), EditorSteps.chips(reply, R.id.to))
        // Text that is no address is still offered and becomes a Bcc chip, and that chip is what
        // makes Send stop with the invalid-address toast below.
        EditorSteps.search(reply, R.id.bcc_edit_text, "accounts at nair", "accounts at nair")
        DeskSteps.tap("Send")
        assertEquals("Enter valid email addresses", AppHost.lastToast())
        // a chip dropped on a box that holds the address already stays where it was
        EditorSteps.search(reply, R.id.cc_edit_text, "priya", "Priya Nair")
        EditorSteps.drag(EditorSteps.chip(reply, R.id.cc, "Priya Nair"), view.findViewById<ChipGroup>(R.id.to)!!)
        // Cc still starts with the mailbox it opened with, then the dragged contact under its
        // display name.
        assertEquals(listOf("care@zalvetra.example", "Priya Nair"), EditorSteps.chips(reply, R.id.cc))
        // the delete key takes the last chip of its box; with no one to send to, nothing is sent
        EditorSteps.deleteKey(view.findViewById<EditText>(R.id.bcc_edit_text)!!)
        EditorSteps.deleteKey(view.findViewById<EditText>(R.id.to_edit_text)!!)
        assertEquals(listOf<String>(), EditorSteps.chips(reply, R.id.to) + EditorSteps.chips(reply, R.id.bcc))
        DeskSteps.tap("Send")
        assertEquals("Add a recipient", AppHost.lastToast())
        // The page never got a getHtmlContent script, so the missing-recipient check stops the
        // send before the content is asked for.
        assertTrue(page.scripts.none { it.startsWith("javascript:getHtmlContent") })
    }

    @Test
    fun aReplyCopiesTheMailboxAndIsPrivateOnlyWithoutTheCustomer() {
        val host = DeskSteps.launchList(DeskSteps.MAYA)
        EditorSteps.openTicket(host, 106) // Partners: the mailbox is copied in, threads may be private
        val page = EditorSteps.openReply(host, "My payout for May has not arrived.")
        val reply = EditorSteps.reply(host)
        val box = reply.requireView().findViewById<CheckBox>(R.id.visibility)!!
        // When the reply opens, the customer is in To and the copied mailbox in Cc.
        assertEquals(listOf(listOf("priya.nair@mail.example"), listOf("partners@zalvetra.example")), listOf(EditorSteps.chips(reply, R.id.to), EditorSteps.chips(reply, R.id.cc)))
        assertTrue(AppHost.visibleTexts().contains("Partners<partners@zalvetra.example>"))
        assertEquals(listOf(true, false, false), listOf(box.isShown, box.isChecked, box.isClickable)) // the customer reads it
        EditorSteps.deleteKey(reply.requireView().findViewById<EditText>(R.id.to_edit_text)!!)
        // Once the customer is gone from To, the box is ticked and can be changed.
        assertEquals(listOf(true, true, true), listOf(box.isShown, box.isChecked, box.isClickable))
        // Adding an agent to To keeps the box ticked, which is why the stored thread below is
        // private.
        EditorSteps.search(reply, R.id.to_edit_text, "maya", "maya@care.example")
        page.type("<div>Note for the payout team: batch 14 is late.</div>")
        DeskSteps.tap("Send")
        page.answer()
        AppHost.waitUntil(what = "the reply sent") { host.supportFragmentManager.findFragmentByTag("reply") == null }
        // Each field name is mapped to the stored thread's value, so To, Cc and visibility are
        // compared in one list.
        assertEquals(listOf("maya@care.example", "partners@zalvetra.example", "private"), listOf("to", "cc", "visibility").map { sent()[it].asString })
    }

    @Test
    fun anAgentWhoMayNotSendMailSendsTheReplyForReview() {
        val host = DeskSteps.launchList(DeskSteps.ARUN)
        EditorSteps.openTicket(host, 118)
        val page = EditorSteps.openReply(host, "The AC did not cool at all on my trip.")
        // For this agent the send button carries the review label instead of "Send".
        assertEquals(View.VISIBLE, AppHost.viewWithText("Send for review").visibility)
        page.type("<div>We will check the car.</div>")
        DeskSteps.tap("Send for review")
        page.answer()
        AppHost.waitUntil(what = "the reply handed for review") { host.supportFragmentManager.findFragmentByTag("reply") == null }
        // The stored thread waits for approval and is still addressed to the customer.
        assertEquals(listOf("PENDING_APPROVAL", "priya.nair@mail.example"), listOf(sent()["status"].asString, sent()["to"].asString))
        // The reply is first saved as a draft on ticket 2118, then sent for review under the new
        // thread's id; the next check shows the sendReply endpoint was never called.
        assertTrue(DeskSteps.server.requests().containsAll(listOf("POST api/v1/tickets/2118/draftReply", "POST api/v1/tickets/2118/threads/${sent()["id"].asString}/sendForReview")))
        assertTrue(DeskSteps.server.requests().none { it.endsWith("sendReply") })
    }

    @Test
    fun theDeleteKeyErasesTheTypedTextButNotTheChipBeforeIt() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        EditorSteps.openReply(host, "It is still not in my account.")
        val reply = EditorSteps.reply(host)
        val cc = reply.requireView().findViewById<EditText>(R.id.cc_edit_text)!!
        cc.setText("a")
        // The caret goes after the one typed character, so the delete key has text to remove.
        cc.setSelection(1)
        EditorSteps.deleteKey(cc)
        // Only the character is removed; the mailbox chip before it stays.
        assertEquals(listOf("", "care@zalvetra.example"), listOf(cc.text.toString()) + EditorSteps.chips(reply, R.id.cc))
    }
}
