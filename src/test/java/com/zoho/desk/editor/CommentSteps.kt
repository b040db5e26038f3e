package com.zoho.desk.editor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.DeskSteps
import com.zoho.desk.commenteditor.R
import com.zoho.desk.commenteditor.ZDCommentFragment
import com.zoho.desk.example.DeskExampleActivity
import com.zoho.desk.richtexteditor.ZDRichTextEditor
import org.json.JSONArray
import org.jsoup.Jsoup
import zalvetra.com.user.testing.AppHost

/**
 * The editor page of a ZDRichTextEditor as a browser keeps it (Robolectric runs no JavaScript): the
 * content the editor appends and the page's answer are what the DOM gives back through innerHTML
 * (jsoup parses it as the browser would), a mention picked is inserted as editor.html's
 * insertMention does, and the page answers through the editor's "deskSDK" bridge.
 */
class MentionPage(editor: ZDRichTextEditor) : EditorPage(editor) {
    override fun innerHtml(html: String): String =
        Jsoup.parseBodyFragment(html).apply { outputSettings().prettyPrint(false) }.body().html()

    private fun args(script: String, function: String): JSONArray =
        JSONArray("[" + script.removePrefix("javascript:$function(").removeSuffix(")") + "]")

    /** The page runs the editor's last setMentionedAgent/setMentionedTeam: the tag replaces the "@word". */
    fun insertMention() {
        val script = scripts.lastOrNull { it.startsWith("javascript:setMentioned") } ?: error("no mention sent to the page: $scripts")
        val (type, id, name) = if (script.startsWith("javascript:setMentionedAgent(")) {
            args(script, "setMentionedAgent").let { Triple("AGENT", it.getString(1), it.getString(0)) }
        } else {
            args(script, "setMentionedTeam").let { Triple("TEAM", it.getString(0), it.getString(1)) }
        }
        val escape = { s: String -> s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") }
        type("<desk class=\"deskMobile\" type-attr=\"$type\" id-attr=\"${escape(id)}\" name-attr=\"${escape(name)}\" contenteditable=\"false\">${escape(name)}</desk>&nbsp;")
    }
}

object CommentSteps {

    fun comment(host: DeskExampleActivity): ZDCommentFragment? =
        host.supportFragmentManager.findFragmentByTag("comment") as ZDCommentFragment?

    private fun open(host: DeskExampleActivity): MentionPage {
        AppHost.waitUntil(what = "the comment editor") { comment(host)?.view != null }
        return MentionPage(comment(host)!!.requireView().findViewById(R.id.comment_editor)!!).also { it.load() }
    }

    /** Taps the ticket detail's comment button and waits for the comment editor. */
    fun newComment(host: DeskExampleActivity): MentionPage {
        DeskSteps.detail(host).requireView().findViewById<View>(com.zoho.desk.ticket.R.id.comment)!!.performClick()
        return open(host)
    }

    /** Picks "Edit" in the action sheet of the comment showing [text]. */
    fun editComment(host: DeskExampleActivity, text: String): MentionPage {
        EditorSteps.onConversation(text, "Edit")
        return open(host)
    }

    /** Types "@word" and picks [pick] among the suggestions once the search has answered. */
    fun mention(host: DeskExampleActivity, page: MentionPage, word: String, pick: String) {
        page.mention(word)
        val list = comment(host)!!.requireView().findViewById<RecyclerView>(R.id.at_mention_list)!!
        AppHost.waitUntil(what = "\"$pick\" among the suggestions") { list.visibility == View.VISIBLE && AppHost.visibleTexts(list).contains(pick) }
        EditorSteps.tapIn(list, pick)
        page.insertMention()
    }

    /** Taps Send (or Save), the page answers, and waits until the editor has closed. */
    fun send(host: DeskExampleActivity, page: MentionPage) {
        comment(host)!!.requireView().findViewById<View>(R.id.send)!!.performClick()
        AppHost.waitUntil { true }
        page.answer()
        AppHost.waitUntil(what = "the comment editor closed") { comment(host) == null }
    }

    /** The ticket detail's conversation rows as texts. */
    fun rows(host: DeskExampleActivity): List<List<String>> =
        DeskSteps.rows(DeskSteps.detail(host).requireView().findViewById(com.zoho.desk.ticket.R.id.conversation_list)!!)
}
