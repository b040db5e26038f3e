package com.zoho.desk.editor

import android.view.DragEvent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.robolectric.shadows.DragEventBuilder
import com.zoho.desk.replyeditor.R as RR
import android.webkit.ValueCallback
import android.webkit.WebView
import com.zoho.desk.DeskSteps
import com.zoho.desk.example.DeskExampleActivity
import com.zoho.desk.richtexteditor.ZDRichTextEditor
import com.zoho.desk.replyeditor.ZDReplyFragment
import com.zoho.desk.ticket.R
import org.json.JSONArray
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import zalvetra.com.user.testing.AppHost

/**
 * A WebView that keeps every script the editor sends to its page (Robolectric's keeps the last one).
 * Editor tests name it in @Config(shadows = [ScriptRecordingWebView::class]).
 */
@Implements(WebView::class)
class ScriptRecordingWebView : ShadowWebView() {
    val scripts = mutableListOf<String>()

    @Implementation
    override fun loadUrl(url: String) {
        if (url.startsWith("javascript:")) scripts += url
        super.loadUrl(url)
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        super.evaluateJavascript(script, callback)
    }
}

/**
 * The page of a ZDRichTextEditor as the test plays it (Robolectric runs no JavaScript): it loads,
 * takes the scripts the editor sends, and answers through the editor's "deskSDK" bridge as
 * editor.html does: the content it holds, each change, an "@" word being typed.
 */
open class EditorPage(val editor: ZDRichTextEditor) {
    private val shadow: ScriptRecordingWebView = Shadow.extract(editor)
    private val bridge: Any get() = shadow.getJavascriptInterface("deskSDK")!!

    val scripts: List<String> get() = shadow.scripts

    /** What the page shows: the text the editor appended after the page loaded. */
    var content = ""
        private set

    /** The HTML the page gives back for [html]: as it came, unless a page parses it as a browser does. */
    protected open fun innerHtml(html: String): String = html

    /** The page finishes loading; the editor then sends its settings and content. */
    fun load(): EditorPage {
        shadow.scripts.clear()
        shadow.webViewClient.onPageFinished(editor, shadow.lastLoadedUrl)
        val append = scripts.lastOrNull { it.startsWith("javascript:appendText(") } ?: error("no content sent to the page: $scripts, loaded ${shadow.lastLoadedUrl}")
        content = innerHtml(JSONArray("[" + append.removePrefix("javascript:appendText(").removeSuffix(")") + "]").getString(0))
        return this
    }

    protected fun call(name: String, vararg args: Any) {
        val method = bridge.javaClass.declaredMethods.first { it.name == name && it.parameterCount == args.size }
        method.isAccessible = true
        method.invoke(bridge, *args)
        AppHost.waitUntil { true }
    }

    /** The user types at the end of the content. */
    fun type(html: String) {
        content += html
        call("onContentChanged", content)
    }

    /** The user types "@word": the page reports the word being typed. */
    fun mention(word: String) = call("atMention", word)

    /** The page answers the editor's last getHtmlContent call with what it holds. */
    fun answer() {
        check(scripts.lastOrNull()?.startsWith("javascript:getHtmlContent(") == true) { "the editor did not ask for its content: $scripts" }
        call("reply", innerHtml(content).trim(), false)
    }
}

object EditorSteps {

    /** The texts of the chips in an address box (a ChipGroup of the reply editor). */
    fun chips(fragment: Fragment, group: Int): List<String> {
        val box = fragment.requireView().findViewById<ChipGroup>(group)!!
        return (0 until box.childCount).map { box.getChildAt(it) }.filterIsInstance<Chip>().map { it.text.toString() }
    }

    fun chip(fragment: Fragment, group: Int, text: String): Chip {
        val box = fragment.requireView().findViewById<ChipGroup>(group)!!
        return (0 until box.childCount).map { box.getChildAt(it) }.filterIsInstance<Chip>().first { it.text == text }
    }

    /** Types into an address box and picks the suggestion showing [pick] once the searches have answered. */
    fun search(fragment: Fragment, box: Int, text: String, pick: String) {
        fragment.requireView().findViewById<EditText>(box)!!.setText(text)
        val suggestions = fragment.requireView().findViewById<View>(RR.id.agent_list)!!
        AppHost.waitUntil(what = "\"$pick\" among the suggestions") { AppHost.visibleTexts(suggestions).contains(pick) }
        tapIn(suggestions, pick)
    }

    /** Taps the text shown inside [root]: the touch lands on the nearest view that takes clicks. */
    fun tapIn(root: View, text: String) {
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            v is TextView && v.text.toString().trim() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v = find(root) ?: throw AssertionError("no \"$text\" in ${AppHost.visibleTexts(root)}")
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        AppHost.waitUntil { true }
    }

    /** Opens a ticket of the list, scrolled to its row (the seed's tickets are listed newest first, #124 on top). */
    fun openTicket(host: DeskExampleActivity, number: Int) {
        DeskSteps.ticketList(host).scrollToPosition(124 - number)
        AppHost.waitUntil { true }
        DeskSteps.openTicket(host, number.toString())
    }

    /** A long press on the chip and a drop on another box, as a finger drags it. */
    fun drag(chip: Chip, to: ChipGroup) {
        chip.performLongClick()
        val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(to)
        val listener = info.javaClass.getDeclaredField("mOnDragListener").apply { isAccessible = true }.get(info) as View.OnDragListener
        for (action in listOf(DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP)) {
            listener.onDrag(to, DragEventBuilder.newBuilder().setAction(action).setLocalState(chip).build())
        }
        AppHost.waitUntil { true }
    }

    /** The delete key pressed in an empty address box. */
    fun deleteKey(box: EditText) {
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
        AppHost.waitUntil { true }
    }

    fun reply(host: DeskExampleActivity): ZDReplyFragment = host.supportFragmentManager.findFragmentByTag("reply") as ZDReplyFragment

    /** Taps a conversation's more icon and the option of its sheet. */
    fun onConversation(text: String, option: String) {
        DeskSteps.row(AppHost.viewWithText(text)).findViewById<View>(R.id.more)!!.performClick()
        AppHost.waitUntil(what = "the action sheet") { AppHost.dialog() != null }
        DeskSteps.tap(option)
    }

    /** Opens the reply editor on a thread of the ticket open in the detail and waits until it has loaded. */
    fun openReply(host: DeskExampleActivity, threadText: String, option: String = "Reply"): EditorPage {
        onConversation(threadText, option)
        AppHost.waitUntil(what = "the reply editor loaded") {
            reply(host).view?.findViewById<View>(RR.id.loader)?.visibility == View.GONE
        }
        return EditorPage(reply(host).requireView().findViewById(RR.id.reply_view)!!).load()
    }
}
