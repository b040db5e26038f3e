/*
 * Checks ZDRichTextEditor's set-up scripts, its content bridge and its request interception, using
 * the ScriptRecordingWebView shadow whose recorded javascript: URLs the tests read through
 * EditorPage.scripts. One test uploads a file, puts its address into comment content and asks the
 * shadow's WebViewClient for it through load, expecting the stored bytes back. The others build an
 * editor directly, set night mode, hint and thread content, and compare the recorded scripts in
 * order. appendText scripts are filtered out before those order checks, since they carry the
 * content text.
 */
package com.zoho.desk.editor

import android.net.Uri
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebResourceRequest
import com.zoho.desk.DeskSteps
import com.zoho.desk.provider.ZDUploadsAPIHandler
import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.uploads.ZDProgressRequestBody
import com.zoho.desk.richtexteditor.ZDRichTextEditor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import java.io.File

/** The rich text editor's page set up, content in and out through its bridge, inline images fetched with the agent's token; night mode. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp", shadows = [ScriptRecordingWebView::class])
class RichTextEditorTest {
    @Before
    fun install() {
        DeskSteps.fresh()
    }

    /** The page asks for an address, as an <img> of its content does. */
    private fun load(editor: ZDRichTextEditor, url: String) = Shadow.extract<ScriptRecordingWebView>(editor).webViewClient
        .shouldInterceptRequest(editor, object : WebResourceRequest {
            // Only the URL is read by the tests; the other members describe a plain GET outside
            // the main frame, with no gesture and no headers.
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        })

    @Test
    fun theEditorShowsItsContentWithInlineImagesAndGivesItBack() {
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        // These bytes are stored by the upload, and the intercepted response must return them
        // unchanged.
        val image = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        val file = File(host.cacheDir, "receipt.png").apply { writeBytes(image) }
        // The upload's result comes back through DeskSteps.call; the progress callbacks do nothing
        // because only the returned attachment is checked.
        val upload = DeskSteps.call<ZDAttachment> {
            ZDUploadsAPIHandler.uploadFile(it, DeskSteps.server.orgId(), file, object : ZDProgressRequestBody.UploadCallbacks {
                override fun onProgressUpdate(percentage: Int) {}
                override fun onError() {}
                override fun onFinish() {}
            })
        }!!

        val page = CommentSteps.newComment(host)
        // the page is set up as the comment editor's layout asks: html, day style, editable, its hint
        assertEquals(listOf("javascript:setIsHtml(true)", "javascript:css('editor_white.css')", "javascript:contentEditable(true)", "javascript:editorType('Write a comment')"),
            page.scripts.filter { !it.startsWith("javascript:appendText(") })
        // Opening the asset throws if no file has that name, so this proves the css script points
        // at a real stylesheet.
        host.assets.open("editor_white.css").close()

        // an image of the ticket in the content is fetched with the agent's token; other addresses are the web view's
        val src = upload.href + "?f=receipt.png"
        page.type("<div>The bank's receipt: <img src=\"$src\"></div>")
        // The response carries the stored bytes and type, and the server log shows they were
        // fetched from the uploads endpoint with the same query.
        val response = load(page.editor, src)!!
        assertEquals("image/png", response.mimeType)
        assertArrayEquals(image, response.data.readBytes())
        assertTrue(DeskSteps.server.requests().contains("GET api/v1/uploads/${upload.id}/content?f=receipt.png"))
        // Another host with the same query form gets null.
        assertNull(load(page.editor, "https://example.org/logo.png?f=logo.png"))

        CommentSteps.send(host, page)
        // The saved comment equals the typed HTML, with the image address unchanged.
        assertEquals("<div>The bank's receipt: <img src=\"$src\"></div>", DeskSteps.server.snapshot().getAsJsonArray("comments").last().asJsonObject["content"].asString)
    }

    @Test
    fun nightModeLoadsTheDarkStyleAndPlainTextStaysPlain() {
        val host = DeskSteps.launchHost()
        // Settings are made before EditorPage loads the page, so all of them show in the recorded
        // set-up scripts.
        val editor = ZDRichTextEditor(host)
        editor.enableNightMode(true)
        editor.setHint("Reply here")
        editor.setThreadContent("Two <b>words</b>", false)
        val page = EditorPage(editor).load()
        // With night mode the stylesheet is editor.css, not the day editor_white.css; plain text
        // adds makePlainText, and the page is made non-editable.
        assertEquals(listOf("javascript:setIsHtml(false)", "javascript:css('editor.css')", "javascript:makePlainText()", "javascript:contentEditable(false)", "javascript:editorType('Reply here')"),
            page.scripts.filter { !it.startsWith("javascript:appendText(") })
        // The content goes in as a double-quoted string with its slash escaped, followed by false.
        assertTrue(page.scripts.contains("javascript:appendText(\"Two <b>words<\\/b>\",false)"))
        host.assets.open("editor.css").close()
    }

    @Test
    fun aHintWithAnApostropheIsSentAsAValidScript() {
        val editor = ZDRichTextEditor(DeskSteps.launchHost())
        editor.setHint("Don't reply")
        editor.setThreadContent("Hi", false)
        // The apostrophe is escaped with a backslash inside the single-quoted argument, and
        // editorType is the last script sent.
        assertEquals("javascript:editorType('Don\\'t reply')", EditorPage(editor).load().scripts.last())
    }

    @Test
    fun anActionModeThePlatformDoesNotStartIsNull() {
        val host = DeskSteps.launchHost()
        // The editor is attached through setContentView before startActionMode is called.
        val editor = ZDRichTextEditor(host).also { host.setContentView(it) }
        val refused = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }
        // A callback whose onCreateActionMode returns false starts no mode, and the editor returns
        // null.
        assertNull(editor.startActionMode(refused, ActionMode.TYPE_FLOATING))
    }
}
