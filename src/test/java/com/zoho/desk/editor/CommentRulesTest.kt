/*
 * Checks the comment editor's rules against the fake server. Several mentions typed through
 * MentionPage are posted in an encoded form, each in its own place, and come back as editor tags
 * when the comment is edited. A new comment is private by default, an empty comment is refused
 * before any request, and a server refusal during an edit is shown while the editor stays open.
 * The requests show that ticket 124 has the server id 2124.
 */
package com.zoho.desk.editor

import android.view.View
import com.zoho.desk.DeskSteps
import com.zoho.desk.commenteditor.R
import com.zoho.desk.provider.ZDTicketCommentsAPIHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import zalvetra.com.user.testing.AppHost

/** The rules comments rest on: how mentions are encoded and put back for editing, private by default, no empty comment, a refusal shown. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp", shadows = [ScriptRecordingWebView::class])
class CommentRulesTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    @Test
    fun severalMentionsAreEncodedEachInItsPlaceAndComeBackForEditing() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        val page = CommentSteps.newComment(host)
        page.type("<div>")
        // Each mention() types the word, waits for the suggestion, taps it and appends the tag
        // followed by &nbsp;.
        CommentSteps.mention(host, page, "@lena", "Lena Ortiz")
        page.type("and ")
        CommentSteps.mention(host, page, "@Key", "Key accounts")
        page.type("please call, ")
        CommentSteps.mention(host, page, "@maya", "Maya Rao")
        page.type("knows.</div>")
        CommentSteps.send(host, page)

        // agents by zuid, a team by id and name (spaces kept); private unless the box is unticked
        val posted = DeskSteps.server.snapshot().getAsJsonArray("comments").last().asJsonObject
        // Agents become zsu[@user:<id>]zsu and teams zsu[@team:<id>_<name>]zsu. The space in a
        // team name is kept, and the &nbsp; that trailed each tag stays after it.
        assertEquals("<div>zsu[@user:z503]zsu&nbsp;and zsu[@team:tm4_Key accounts]zsu&nbsp;please call, zsu[@user:z501]zsu&nbsp;knows.</div>", posted["content"].asString)
        // The visibility box was never touched, so the comment goes out private.
        assertEquals(false, posted["isPublic"].asBoolean)
        AppHost.waitUntil(what = "the comment among the conversations") { CommentSteps.rows(host).any { it.last().endsWith("knows.") } }
        val row = CommentSteps.rows(host).first { it.last().endsWith("knows.") }
        assertTrue(row.toString(), "Private" in row)

        // for editing, each tag goes back where its mention was, with its name
        val edit = CommentSteps.editComment(host, row.last())
        // Captures the type, id, name and inner text of every desk tag, in document order.
        val tags = Regex("<desk[^>]*type-attr=\"(\\w+)\" id-attr=\"([^\"]*)\" name-attr=\"([^\"]*)\"[^>]*>([^<]*)</desk>").findAll(edit.content)
            .map { it.groupValues.drop(1) }.toList()
        assertEquals(listOf(listOf("AGENT", "z503", "Lena Ortiz", " Lena Ortiz"), listOf("TEAM", "tm4", "Key accounts", " Key accounts"), listOf("AGENT", "z501", "Maya Rao", " Maya Rao")), tags)
        // After each tag the &nbsp; comes back as an empty div plus &nbsp;, so the typed text
        // still follows its mention.
        assertTrue(edit.content, edit.content.contains("</desk><div>&nbsp;</div>&nbsp;please call, <desk"))
        assertTrue(edit.content, edit.content.endsWith("</desk><div>&nbsp;</div>&nbsp;knows.</div>"))
    }

    @Test
    fun anEmptyCommentIsNotSentAndARefusedEditIsReported() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        val page = CommentSteps.newComment(host)
        // Send is tapped with nothing typed; the page must still answer the content request.
        CommentSteps.comment(host)!!.requireView().findViewById<View>(R.id.send)!!.performClick()
        AppHost.waitUntil { true }
        page.answer()
        assertEquals("A comment cannot be empty", AppHost.lastToast())
        assertTrue(CommentSteps.comment(host)!!.isVisible)
        assertTrue(DeskSteps.server.requests().none { it.startsWith("POST api/v1/tickets/2124/comments") })
        host.onBackPressed()
        AppHost.waitUntil(what = "the comment editor closed") { CommentSteps.comment(host) == null }

        // the comment is deleted while it is being edited: the server's refusal is shown, the editor stays
        val edit = CommentSteps.editComment(host, "Approved, the bank needs three days.")
        // Deletes the comment on the server behind the editor, so the edit meets a missing
        // comment.
        DeskSteps.call<Void> { ZDTicketCommentsAPIHandler.deleteTicketComment(it, DeskSteps.server.orgId(), "2124", "4002") }
        edit.type("<div>Three working days.</div>")
        CommentSteps.comment(host)!!.requireView().findViewById<View>(R.id.send)!!.performClick()
        AppHost.waitUntil { true }
        edit.answer()
        AppHost.waitUntil(what = "the refusal shown") { AppHost.lastToast() == "Not Found" }
        // showedToast matches any toast shown, not only the last one, so the raw error body was
        // toasted as well.
        assertTrue(ShadowToast.showedToast("{\"errorCode\":\"RESOURCE_NOT_FOUND\",\"message\":\"No comment with id 4002\"}"))
        assertTrue(CommentSteps.comment(host)!!.isVisible)
    }
}
