/*
 * Exercises the attachment screen of the reply editor end to end. DeviceFiles seeds the gallery
 * and the file app, AttachmentSteps.pick answers each app the editor starts, and the test then
 * compares the selected rows, the fake server's uploads and the sent thread. phone() must run
 * before any photo is added, because it clears the gallery, and every upload must finish before
 * Done is tapped.
 */
package com.zoho.desk.editor

import android.content.ClipData
import android.content.Intent
import android.widget.TextView
import com.zoho.desk.DeskSteps
import com.zoho.desk.replyeditor.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import zalvetra.com.user.testing.AppHost

/** Files picked from the gallery, the camera, a video and the file app are uploaded and sent with a reply. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp", shadows = [ScriptRecordingWebView::class])
class AttachmentTest {
    @Before
    fun install() {
        DeskSteps.fresh()
        AttachmentSteps.phone()
    }

    @Test
    fun filesPickedFromEverySourceAreUploadedAndSentWithTheReply() {
        // photo() inserts at the front, so IMG_0002 sits at gallery position 0 and is the photo
        // tapped below; open() waits until the grid shows both photos.
        DeviceFiles.photo("IMG_0001.jpg", 3000)
        DeviceFiles.photo("IMG_0002.jpg", 5000)
        val host = DeskSteps.launchList()
        DeskSteps.openTicket(host, "124")
        val page = EditorSteps.openReply(host, "It is still not in my account.")
        val reply = EditorSteps.reply(host).requireView()
        AttachmentSteps.open(host, reply.findViewById(R.id.attachment_icon)!!)

        // the newest photo of the gallery, a camera photo, a video and two documents from the file app
        AttachmentSteps.tapPhoto(host, 0)
        // The camera returns no result intent, so the editor has to use the EXTRA_OUTPUT URI it
        // supplied, where capture() wrote 4000 bytes.
        AttachmentSteps.pick(host, "Camera") { AttachmentSteps.capture(it, 4000); null }
        assertEquals(3, AttachmentSteps.gallery(host).adapter!!.itemCount) // the new photo joins the gallery
        // The video app, in contrast, hands back its 9000-byte capture as the result's data URI.
        AttachmentSteps.pick(host, "Video") { Intent().setData(AttachmentSteps.capture(it, 9000)) }
        val app = RuntimeEnvironment.getApplication().contentResolver
        AttachmentSteps.pick(host, "Files") {
            Intent().apply {
                // One ClipData carries two documents: statement.pdf (2048 bytes), then receipt.png
                // (1536 bytes).
                clipData = ClipData.newUri(app, "statement", DeviceFiles.document("statement.pdf", 2048)).apply {
                    addItem(ClipData.Item(DeviceFiles.document("receipt.png", 1536)))
                }
            }
        }
        AttachmentSteps.waitForUploads(host, 5)
        assertEquals("5 selected", AppHost.visibleTexts().first { it.endsWith("selected") })
        // newest on top, each with its size
        val rows = AttachmentSteps.rows(host).map { it.take(2) }
        // Rows are newest first, so the last clip item is on top. Sizes count 1024 bytes per kB:
        // 1536 gives 1.5 kB and 2048 gives 2 kB, and below 9000 gives 8.8, 4000 gives 3.9 and 5000
        // gives 4.9.
        assertEquals(listOf(listOf("receipt.png", "1.5 kB"), listOf("statement.pdf", "2 kB")), rows.take(2))
        assertEquals(listOf("8.8 kB", "3.9 kB", "4.9 kB"), rows.drop(2).map { it[1] })
        // Captures get names chosen by the editor, while the gallery photo keeps its file name.
        assertEquals(listOf(true, true, "IMG_0002.jpg"), listOf(rows[2][0].matches(Regex("VID-.*\\.mp4")), rows[3][0].matches(Regex("IMG-.*\\.jpg")), rows[4][0]))
        val uploads = DeskSteps.server.snapshot().getAsJsonArray("uploads").map { it.asJsonObject }
        assertEquals(listOf(1536L, 2048L, 9000L, 4000L, 5000L), rows.map { row -> uploads.first { it["name"].asString == row[0] }["size"].asLong })

        DeskSteps.tap("Done")
        AppHost.waitUntil(what = "the reply editor again") { AttachmentSteps.editor(host) == null && reply.isShown }
        assertEquals("5", reply.findViewById<TextView>(R.id.attachment_count)!!.text.toString())
        page.type("<div>The statement and the receipt are attached.</div>")
        DeskSteps.tap("Send")
        page.answer()
        AppHost.waitUntil(what = "the editor closed") { host.supportFragmentManager.findFragmentByTag("reply") == null }
        val sent = DeskSteps.server.snapshot().getAsJsonArray("threads").last().asJsonObject
        // The thread carries the upload ids in the rows' newest-first order.
        assertEquals(rows.map { row -> uploads.first { it["name"].asString == row[0] }["id"].asString }, sent.getAsJsonArray("attachmentIds").map { it.asString })
    }
}
