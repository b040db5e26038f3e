package com.zoho.desk.editor

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.attachment.R
import com.zoho.desk.DeskSteps
import com.zoho.desk.attachment.ZDAttachmentEditorFragment
import com.zoho.desk.example.DeskExampleActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvetra.com.user.testing.AppHost
import java.io.File
import java.io.FileInputStream

/**
 * The phone's files as the pickers hand them out: the photos MediaStore lists (authority "media")
 * and the documents a file app shares as content URIs without a file path (authority [AUTHORITY]).
 */
class DeviceFiles : ContentProvider() {
    companion object {
        const val AUTHORITY = "zalvetra.test.documents"
        /** The photos of the gallery, newest first. */
        val photos = mutableListOf<File>()
        private val documents = mutableMapOf<String, File>()
        private val shownNames = mutableMapOf<String, String>()

        fun reset() {
            photos.clear()
            documents.clear()
            shownNames.clear()
            Robolectric.buildContentProvider(DeviceFiles::class.java).create("media")
            Robolectric.buildContentProvider(DeviceFiles::class.java).create(AUTHORITY)
        }

        /** A photo in the camera folder, listed in the gallery. */
        fun photo(name: String, size: Int): File =
            write(File(Environment.getExternalStorageDirectory(), "DCIM/Camera/$name"), size).also { photos.add(0, it) }

        /** A document the file app shares, under the name it shows: its content URI. */
        fun document(name: String, size: Int, shown: String = name): Uri {
            documents[name] = write(File(RuntimeEnvironment.getApplication().cacheDir, "documents/$name"), size)
            shownNames[name] = shown
            return Uri.parse("content://$AUTHORITY/$name").also { share(it, documents[name]!!) }
        }

        /** The content of a URI as a provider streams it (Robolectric's file descriptors need java.io opened to it). */
        fun share(uri: Uri, file: File) =
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }

        fun write(file: File, size: Int): File {
            file.parentFile!!.mkdirs()
            file.writeBytes(ByteArray(size) { (it % 251).toByte() })
            return file
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf("_data")
        val cursor = MatrixCursor(columns)
        if (uri.authority == "media") {
            photos.forEach { f -> cursor.addRow(columns.map { if (it == "_data") f.absolutePath else if (it == "bucket_display_name") "Camera" else null }) }
        } else {
            documents[uri.lastPathSegment]?.let { f ->
                cursor.addRow(columns.map { if (it == "_display_name") shownNames[uri.lastPathSegment] else if (it == "_size") f.length() else null })
            }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

object AttachmentSteps {

    /** A phone whose user lets the app read and write its storage; its gallery and file app are empty. */
    fun phone() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        DeviceFiles.reset()
        // FileProvider keeps its roots for the life of the process, and each test here has its own storage directories
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        Robolectric.buildContentProvider(FileProvider::class.java).create(app.packageManager.resolveContentProvider("${app.packageName}.provider", 0)!!)
    }

    fun editor(host: DeskExampleActivity): ZDAttachmentEditorFragment? =
        host.supportFragmentManager.findFragmentByTag("attachment") as ZDAttachmentEditorFragment?

    fun gallery(host: DeskExampleActivity): RecyclerView = editor(host)!!.requireView().findViewById(R.id.all_file_list)!!

    fun selected(host: DeskExampleActivity): RecyclerView = editor(host)!!.requireView().findViewById(R.id.attachment_list)!!

    /** Opens the attachment editor with the editor's attachment icon; waits for the gallery's photos. */
    fun open(host: DeskExampleActivity, icon: View) {
        icon.performClick()
        AppHost.waitUntil(what = "the gallery") { (editor(host)?.view?.let { gallery(host).childCount } ?: -1) == DeviceFiles.photos.size }
    }

    /** Taps the photo at this place of the gallery grid. */
    fun tapPhoto(host: DeskExampleActivity, index: Int) {
        gallery(host).getChildAt(index).performClick()
        AppHost.waitUntil { true }
    }

    /** The selected files' rows: name, size, and "uploading", "failed" or "uploaded". */
    fun rows(host: DeskExampleActivity): List<List<String>> {
        val list = selected(host)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            val state = when {
                row.findViewById<View>(R.id.resend)!!.visibility == View.VISIBLE -> "failed"
                row.findViewById<View>(R.id.progressBar)!!.visibility == View.VISIBLE -> "uploading"
                else -> "uploaded"
            }
            AppHost.visibleTexts(row) + state
        }
    }

    fun waitForUploads(host: DeskExampleActivity, count: Int) =
        AppHost.waitUntil(what = "$count files uploaded") { rows(host).let { r -> r.size == count && r.all { it.last() == "uploaded" } } }

    /** Taps a source of the editor ("Camera", "Video", "Files") and answers the app it starts as that app would. */
    fun pick(host: DeskExampleActivity, source: String, answer: (Intent) -> Intent?) {
        DeskSteps.tap(source)
        val started = shadowOf(host).nextStartedActivityForResult ?: throw AssertionError("\"$source\" started no app")
        val result = answer(started.intent)
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result)
        AppHost.waitUntil { true }
    }

    /** The camera app saves a capture of this size where the editor asked (EXTRA_OUTPUT: the FileProvider's DESK_UI/Attachments). */
    fun capture(intent: Intent, size: Int): Uri {
        @Suppress("DEPRECATION")
        val output = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val file = DeviceFiles.write(File(Environment.getExternalStorageDirectory(), "DESK_UI/Attachments/" + output.lastPathSegment), size)
        DeviceFiles.share(output, file)
        return output
    }
}
