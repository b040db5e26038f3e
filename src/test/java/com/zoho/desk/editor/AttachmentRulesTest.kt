/*
 * Tests the attachment rules from two sides. Direct calls exercise checkSize and parseDataFromUri,
 * and the same rules are then met as a user meets them in the reply and comment editors of ticket
 * #124, driven through DeskSteps, EditorSteps and AttachmentSteps. The class config gives a 1000dp
 * tall screen and shadows WebView with ScriptRecordingWebView. Each test starts from a fresh
 * install and server and the phone set up by AttachmentSteps.phone. Device files are written
 * before the host is launched.
 */
package com.zoho.desk.editor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.View
import com.zoho.desk.DeskSteps
import com.zoho.desk.example.DeskExampleActivity
import com.zoho.desk.attachment.R
import com.zoho.desk.attachment.utils.SIZE
import com.zoho.desk.attachment.utils.ZDAttachment
import com.zoho.desk.attachment.utils.ZDAttachmentConfig
import com.zoho.desk.attachment.utils.checkSize
import com.zoho.desk.attachment.utils.parseDataFromUri
import com.zoho.desk.provider.ZDTicketCommentsAPIHandler
import com.zoho.desk.provider.ZDUploadsAPIHandler
import com.zoho.desk.provider.uploads.ZDProgressRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import zalvetra.com.user.testing.AppHost
import java.io.File

/** The attachment rules: the size and count limits, how picked files are read, a failed upload resent, remote attachments downloaded once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp", shadows = [ScriptRecordingWebView::class])
class AttachmentRulesTest {
    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun install() {
        DeskSteps.fresh()
        AttachmentSteps.phone()
    }

    /**
     * A chosen file carrying only a size, in bytes.
     */
    private fun file(size: Long) = ZDAttachment().apply { this.size = size }

    /** checkSize's answer and the toast it showed ("" for none). */
    private fun check(config: ZDAttachmentConfig, size: Long, vararg chosen: Long): Pair<Boolean, String> {
        // Reset first so that a toast from an earlier check is not taken as this one's; no toast
        // at all gives "".
        ShadowToast.reset()
        // size is the file being added; chosen are the files already picked, each of that many
        // bytes.
        val ok = checkSize(app, config, size, ArrayList(chosen.map { file(it) }))
        return ok to (AppHost.lastToast() ?: "")
    }

    @Test
    fun aFileOverTheSizeOrCountLimitIsRefusedWithItsMessage() {
        // With SIZE.KB these limits mean 3 files, 3 × 1024 = 3072 bytes each and 5 × 1024 = 5120
        // bytes together.
        val kb = ZDAttachmentConfig(fileCount = 3, singleFileSize = 3, totalFileSize = 5, sizeIn = SIZE.KB)
        assertEquals(true to "", check(kb, 3072, 2048)) // up to the single and total limits
        assertEquals(false to "The files are too large", check(kb, 3073)) // one file over 3 KB
        // 2049 + 1024 + 2048 = 5121 bytes, one past 5120, while each file alone is under 3072.
        assertEquals(false to "The files are too large", check(kb, 2049, 1024, 2048)) // the total over 5 KB
        assertEquals(false to "Too many files", check(kb, 1, 1, 1, 1)) // a fourth file
        // the editor's default: 10 files, 20 MB each and together (1 MB = 1024 KB)
        val default = ZDAttachmentConfig()
        // 20 × 1024 × 1024 = 20971520 bytes; exactly that passes, and one byte more fails below.
        assertEquals(true to "", check(default, 20L * 1024 * 1024))
        assertEquals(false to "The files are too large", check(default, 20L * 1024 * 1024 + 1))
        // Ten chosen files plus the new one make eleven, one past the default count of ten.
        assertEquals(false to "Too many files", check(default, 1, *LongArray(10) { 1 }))

        // through the gallery: a photo over the limit is not ticked and not uploaded
        DeviceFiles.photo("IMG_0009.jpg", 20 * 1024 * 1024 + 1)
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        EditorSteps.openReply(host, "It is still not in my account.")
        AttachmentSteps.open(host, EditorSteps.reply(host).requireView().findViewById(com.zoho.desk.replyeditor.R.id.attachment_icon)!!)
        // Reset after the editor opens, so that only a toast from the tap counts.
        ShadowToast.reset()
        AttachmentSteps.tapPhoto(host, 0)
        assertEquals("The files are too large", AppHost.lastToast())
        // The tick stays INVISIBLE, no row appears and no upload request was sent, so the refusal
        // comes before any upload.
        assertEquals(View.INVISIBLE, AttachmentSteps.gallery(host).getChildAt(0).findViewById<View>(R.id.tick)!!.visibility)
        assertEquals(listOf<List<String>>(), AttachmentSteps.rows(host))
        assertEquals(0, DeskSteps.server.requests().count { it.startsWith("POST api/v1/uploads") })
    }

    @Test
    fun aPickedFileIsReadFromItsPathOrCopiedUnderItsShownName() {
        // a content URI without a file path: copied into the app's attachment folder under the last part of its name
        val shared = DeviceFiles.document("7731", 1500, shown = "../../bank statement.pdf")
        // Here the "../../" parts are dropped and the copy stays inside attachmentFolder.
        val copied = parseDataFromUri(shared, app)!!
        val folder = File(app.filesDir, "attachmentFolder")
        assertEquals(listOf(File(folder, "bank statement.pdf").path, "bank statement.pdf", "1500", "true"),
            listOf(copied.attachmentUrl, copied.name, copied.size.toString(), copied.isSelected.toString()))
        // The copy matches the served document byte for byte, read from cacheDir/documents/7731.
        assertArrayEquals(File(app.cacheDir, "documents/7731").readBytes(), File(copied.attachmentUrl).readBytes())
        // a file URI is read where it is
        val photo = DeviceFiles.photo("IMG_0001.jpg", 700)
        val read = parseDataFromUri(Uri.fromFile(photo), app)!!
        // The photo itself is the attachment: attachmentUrl is its own path and size its length,
        // 700 bytes.
        assertEquals(listOf(photo.path, "IMG_0001.jpg", "700"), listOf(read.attachmentUrl, read.name, read.size.toString()))
        // nothing there: nothing picked
        assertNull(parseDataFromUri(Uri.fromFile(File(photo.parentFile, "gone.jpg")), app))
        // A null URI also gives null instead of throwing.
        assertNull(parseDataFromUri(null, app))
    }

    /**
     * Switches the active network the app sees, as Wi-Fi, between connected and disconnected.
     */
    private fun network(connected: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detail = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        // NetworkInfo and setActiveNetworkInfo are deprecated, hence the suppression.
        @Suppress("DEPRECATION")
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state))
    }

    @Test
    fun anUploadThatFailedOfflineIsResentAndOnlyUploadedFilesAreHandedBack() {
        DeviceFiles.photo("IMG_0001.jpg", 3000)
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        EditorSteps.openReply(host, "It is still not in my account.")
        AttachmentSteps.open(host, EditorSteps.reply(host).requireView().findViewById(com.zoho.desk.replyeditor.R.id.attachment_icon)!!)
        // Offline before the tap, so the first upload attempt fails.
        network(false)
        AttachmentSteps.tapPhoto(host, 0)
        // 3000 bytes shows as "2.9 kB" (3000 / 1024 = 2.93), so sizes are shown in 1024-byte
        // units.
        AppHost.waitUntil(what = "the upload failed") { AttachmentSteps.rows(host) == listOf(listOf("IMG_0001.jpg", "2.9 kB", "failed")) }
        DeskSteps.tap("Done") // not handed back while a file has not uploaded
        // The attachment editor is still visible, so Done did nothing while a file had failed.
        assertEquals(true, AttachmentSteps.editor(host)?.isVisible)

        network(true)
        // Back online, the row's resend control retries the same file.
        AttachmentSteps.selected(host).getChildAt(0).findViewById<View>(R.id.resend)!!.performClick()
        AttachmentSteps.waitForUploads(host, 1)
        // The server holds exactly one upload, so the offline attempt stored nothing.
        val uploads = DeskSteps.server.snapshot().getAsJsonArray("uploads")
        assertEquals(listOf("IMG_0001.jpg"), uploads.map { it.asJsonObject["name"].asString })
        DeskSteps.tap("Done")
        AppHost.waitUntil(what = "the reply editor again") { AttachmentSteps.editor(host) == null }
        // The reply editor counts one attachment, the file that did upload.
        assertEquals("1", EditorSteps.reply(host).requireView().findViewById<android.widget.TextView>(com.zoho.desk.replyeditor.R.id.attachment_count)!!.text.toString())
    }

    @Test
    fun aCommentsAttachmentIsDownloadedWithTheTokenOnceAndKept() {
        val server = DeskSteps.server
        val statement = DeviceFiles.write(File(app.cacheDir, "statement.pdf"), 2048)
        val host = DeskSteps.launchList()
        // editComment gives back the upload id, which names the kept file as id_name under
        // attachmentFolder.
        val uploadId = editComment(host, statement, "Statement attached.")
        val comment = host.supportFragmentManager.findFragmentByTag("comment")!!.requireView()
        val kept = File(app.filesDir, "attachmentFolder/${uploadId}_statement.pdf")
        val download = "GET api/v1/uploads/$uploadId/content"
        comment.findViewById<View>(com.zoho.desk.commenteditor.R.id.attachments)!!.performClick()
        // Waits on the length too, so a partly written file does not pass.
        AppHost.waitUntil(what = "the attachment downloaded") { kept.exists() && kept.length() == 2048L }
        assertArrayEquals(statement.readBytes(), kept.readBytes())
        // The restored attachment shows as one row already marked uploaded, with 2048 bytes as "2
        // kB".
        assertEquals(listOf("statement.pdf", "2 kB", "uploaded"), AttachmentSteps.rows(host).single())

        // opened again: shown from the kept file, not downloaded again
        DeskSteps.tap("Done")
        AppHost.waitUntil(what = "the comment editor again") { AttachmentSteps.editor(host) == null && comment.isShown }
        comment.findViewById<View>(com.zoho.desk.commenteditor.R.id.attachments)!!.performClick()
        AppHost.waitUntil(what = "the attachment editor again") { AttachmentSteps.editor(host)?.view?.let { AttachmentSteps.rows(host).size } == 1 }
        // Across both openings the content URL was requested once, so the second opening used the
        // kept file.
        assertEquals(1, server.requests().count { it == download })
    }

    @Test
    fun aRestoredImageIsRemovedOnceItsPreviewIsDownloaded() {
        val receipt = DeviceFiles.write(File(app.cacheDir, "receipt.png"), 1536)
        val host = DeskSteps.launchList()
        val uploadId = editComment(host, receipt, "Receipt attached.")
        host.supportFragmentManager.findFragmentByTag("comment")!!.requireView().findViewById<View>(com.zoho.desk.commenteditor.R.id.attachments)!!.performClick()
        val kept = File(app.filesDir, "attachmentFolder/${uploadId}_receipt.png")
        // Remove is tapped only after the preview is saved, the order this test depends on.
        AppHost.waitUntil(what = "the preview downloaded") { kept.exists() && kept.length() == 1536L }
        AttachmentSteps.selected(host).getChildAt(0).findViewById<View>(R.id.remove)!!.performClick()
        // Both must hold: no rows left and the "0 selected" count shown.
        AppHost.waitUntil(what = "the row removed") { AttachmentSteps.rows(host).isEmpty() && AppHost.visibleTexts().contains("0 selected") }
    }

    /** A comment of ticket #124 with [file] attached, as another agent left it, opened for editing; gives the upload's id. */
    private fun editComment(host: DeskExampleActivity, file: File, text: String): String {
        val server = DeskSteps.server
        // Upload progress is not checked here, so every callback does nothing.
        val noProgress = object : ZDProgressRequestBody.UploadCallbacks {
            override fun onProgressUpdate(percentage: Int) {}
            override fun onError() {}
            override fun onFinish() {}
        }
        // Uploaded and commented through the API rather than the editor, so the comment exists on
        // the server before the ticket opens.
        val upload = DeskSteps.call { ZDUploadsAPIHandler.uploadFile(it, server.orgId(), file, noProgress) }!!
        // 2124 is the id behind ticket #124, which is opened next.
        DeskSteps.call { ZDTicketCommentsAPIHandler.createTicketComment(it, server.orgId(), "2124", text, arrayListOf(upload.id), null) }
        DeskSteps.openTicket(host, "124")
        EditorSteps.onConversation(text, "Edit")
        // The comment editor's fragment is found by its "comment" tag, the same tag the tests use
        // afterwards.
        AppHost.waitUntil(what = "the comment editor") { host.supportFragmentManager.findFragmentByTag("comment")?.isVisible == true }
        return upload.id
    }
}
