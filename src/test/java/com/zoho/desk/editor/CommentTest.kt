/*
 * Follows one comment on ticket 124 from posting to editing. The conversation list is filtered to
 * comments, and a new comment with an agent and a team mention is made public and sent. The
 * server's copy is checked in its encoded form, then the comment is reopened from its action
 * sheet, extended and saved with a PATCH. The row counts on the filter (2, then 3, then still 3)
 * show that posting adds a row and editing does not.
 */
package com.zoho.desk.editor

import android.widget.CheckBox
import com.zoho.desk.DeskSteps
import com.zoho.desk.commenteditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zalvetra.com.user.testing.AppHost

/** A public comment mentioning an agent and a team is posted, comes back among the comments, and is edited. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp", shadows = [ScriptRecordingWebView::class])
class CommentTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    /**
     * Finds a comment in the server snapshot by id; first() throws if it is gone.
     */
    private fun comment(id: String) = DeskSteps.server.snapshot().getAsJsonArray("comments").map { it.asJsonObject }.first { it["id"].asString == id }

    @Test
    fun aCommentWithMentionsIsPostedAndEdited() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        DeskSteps.tap("CONVERSATIONS (6)")
        DeskSteps.tap("Comments (2)")
        // The wait makes sure only the two seeded comments are listed before a third is added.
        AppHost.waitUntil(what = "the comments alone") { CommentSteps.rows(host).size == 2 }

        val page = CommentSteps.newComment(host)
        page.type("<div>Please check ")
        CommentSteps.mention(host, page, "@ma", "Maya Rao")
        page.type("and ")
        CommentSteps.mention(host, page, "@Bill", "Billing")
        page.type("today.</div>")
        // Comments start private, so one click on the visibility box makes this one public.
        CommentSteps.comment(host)!!.requireView().findViewById<CheckBox>(R.id.visibility)!!.performClick() // public
        CommentSteps.send(host, page)

        val posted = DeskSteps.server.snapshot().getAsJsonArray("comments").last().asJsonObject
        val id = posted["id"].asString
        assertEquals("<div>Please check zsu[@user:z501]zsu&nbsp;and zsu[@team:tm1_Billing]zsu&nbsp;today.</div>", posted["content"].asString)
        assertEquals(listOf("true", "a2"), listOf(posted["isPublic"].asString, posted["commenterId"].asString))
        AppHost.waitUntil(what = "the comment among the comments") { CommentSteps.rows(host).size == 3 }
        val row = CommentSteps.rows(host).first { it.last().startsWith("Please check") }
        assertEquals("Ravi Menon", row.first())
        assertTrue(row.toString(), "Private" !in row)

        // edited from its action sheet: the mentions come back as the editor's tags and go out encoded again
        val edit = CommentSteps.editComment(host, row.last())
        assertTrue(edit.content, edit.content.contains("type-attr=\"AGENT\" id-attr=\"z501\" name-attr=\"Maya Rao\""))
        assertTrue(edit.content, edit.content.contains("type-attr=\"TEAM\" id-attr=\"tm1\" name-attr=\"Billing\""))
        // In edit mode the action reads Save, and neither Send nor the Private box is offered.
        assertEquals(listOf("Save"), AppHost.visibleTexts(CommentSteps.comment(host)!!.requireView()).filter { it == "Save" || it == "Send" || it == "Private" })
        // type() appends after the loaded content, so the mentions stay at the front of the edited
        // comment.
        edit.type("<div>Refund approved.</div>")
        CommentSteps.send(host, edit)

        val edited = comment(id)["content"].asString
        assertTrue(edited, edited.startsWith("<div>Please check zsu[@user:z501]zsu"))
        assertTrue(edited, edited.contains("zsu[@team:tm1_Billing]zsu") && edited.endsWith("<div>Refund approved.</div>"))
        assertTrue(DeskSteps.server.requests().contains("PATCH api/v1/tickets/2124/comments/$id"))
        AppHost.waitUntil(what = "the edit shown") { CommentSteps.rows(host).any { it.last().endsWith("Refund approved.") } }
        // Editing replaces the row instead of adding one.
        assertEquals(3, CommentSteps.rows(host).size)
    }
}
