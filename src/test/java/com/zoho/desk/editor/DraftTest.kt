/*
 * Covers the ways a reply can end besides a plain send: leaving with Back and saving a draft,
 * leaving and discarding, and opening a seeded draft, adding to it and sending it. Each step
 * checks the fake server's threads and request log, so the order of the steps matters. The discard
 * step, for instance, counts every draftReply POST made since the start.
 */
package com.zoho.desk.editor

import androidx.recyclerview.widget.RecyclerView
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

/** A reply left unsent is saved as a draft or discarded; a draft is edited and sent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp", shadows = [ScriptRecordingWebView::class])
class DraftTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    /**
     * Server copy of a thread by id; first() throws if there is none.
     */
    private fun thread(id: String) = DeskSteps.server.snapshot().getAsJsonArray("threads").map { it.asJsonObject }.first { it["id"].asString == id }

    @Test
    fun aReplyLeftIsSavedOrDiscardedAndADraftIsEditedAndSent() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        val server = DeskSteps.server

        var page = EditorSteps.openReply(host, "It is still not in my account.")
        page.type("<div>Checking with the bank.</div>")
        // Back with typed content does not close the editor; it asks through a sheet with exactly
        // these two options.
        host.onBackPressed()
        assertEquals(listOf("Save as draft", "Discard"), DeskSteps.sheet())
        DeskSteps.tap("Save as draft")
        // The saved draft raises the conversation count from 6 to 7.
        AppHost.waitUntil(what = "the draft among the conversations") { AppHost.visibleTexts().contains("CONVERSATIONS (7)") }
        val saved = server.snapshot().getAsJsonArray("threads").last().asJsonObject
        assertEquals(listOf("DRAFT", "priya.nair@mail.example"), listOf(saved["status"].asString, saved["to"].asString))
        // endsWith is used because type() appends, so the loaded content comes before the typed
        // text.
        assertTrue(saved["content"].asString.endsWith("<div>Checking with the bank.</div>"))

        page = EditorSteps.openReply(host, "It is still not in my account.")
        page.type("<div>Never mind.</div>")
        host.onBackPressed()
        DeskSteps.tap("Discard")
        AppHost.waitUntil(what = "the editor closed") { host.supportFragmentManager.findFragmentByTag("reply") == null }
        // Discard sent nothing: the single draftReply POST is still the one from the save above.
        assertEquals(1, server.requests().count { it == "POST api/v1/tickets/2124/draftReply" })

        page = EditorSteps.openReply(host, "The refund was sent today; it takes up to five days.", "Edit draft")
        assertEquals(listOf("priya.nair@mail.example"), EditorSteps.chips(EditorSteps.reply(host), R.id.to))
        // An opened draft holds only its own body, with the leading space as loaded.
        assertEquals(" <div>The refund was sent today; it takes up to five days.</div>", page.content) // no signature, no quote
        page.type("<div>Reference: RF-5521.</div>")
        DeskSteps.tap("Send")
        page.answer()
        AppHost.waitUntil(what = "the draft sent") { host.supportFragmentManager.findFragmentByTag("reply") == null }
        assertEquals("SUCCESS", thread("3004")["status"].asString)
        assertTrue(thread("3004")["content"].asString.endsWith("five days.</div><div>Reference: RF-5521.</div>"))
        // containsAll checks that both the PATCH of draft 3004 and its sendDraft POST were made,
        // not their order.
        assertTrue(server.requests().containsAll(listOf("PATCH api/v1/tickets/2124/draftReply/3004", "POST api/v1/tickets/2124/threads/3004/sendDraft")))
        val list = DeskSteps.detail(host).requireView().findViewById<RecyclerView>(com.zoho.desk.ticket.R.id.conversation_list)!!
        // Scrolls to the top before looking for the sent draft's row.
        list.scrollToPosition(0)
        AppHost.waitUntil(what = "the draft shown sent") { DeskSteps.rows(list).any { row -> row.last().endsWith("Reference: RF-5521.") && "DRAFT" !in row } }
    }
}
