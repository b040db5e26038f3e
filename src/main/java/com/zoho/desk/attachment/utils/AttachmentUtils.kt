/*
 * Turns picked or downloaded content into local files and attachment records, and checks
 * attachment sizes against limits. getFilePath resolves a content URI to a filesystem path through
 * the document provider's authority or the media store's _data column. When no path comes back,
 * parseDataFromUri copies the stream with writeFile into the attachmentFolder directory under
 * filesDir and builds the attachment from that copy. writeFile and saveDownloadedFile both reject
 * names whose canonical parent is not that folder, and getUploadAttachmentPath rebuilds the same
 * location, so all three must agree on the folder layout. getFilePath also sets the shared
 * fileType drawable id as a side effect, so readers of fileType see the value from the latest call
 * that set it.
 */
package com.zoho.desk.attachment.utils

import android.content.ClipData
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.zoho.desk.attachment.R
import okhttp3.ResponseBody
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.log10
import kotlin.math.pow

/**
 * Folder name under the app's filesDir shared by writeFile, saveDownloadedFile and
 * getUploadAttachmentPath, so changing it here moves all three together.
 */
const val attachmentsFolder = "attachmentFolder"
/**
 * Top-level and nested folder names under the external storage root that getExternalAttachmentPath
 * creates for capture files.
 */
const val externalAttachmentsFolder = "DESK_UI"
const val externalAttachmentsSubFolder = "Attachments"
/**
 * Drawable resource id written by getFilePath for media and file URIs; it stays 0 until such a
 * call and keeps its last value when a call takes another branch.
 */
var fileType = 0


/**
 * Resolves a URI to a filesystem path and returns an empty string when no path is found. On API 19
 * and above, document URIs are handled by provider authority; other URIs go by scheme, with
 * content URIs queried for _data and file URIs returning their own path.
 */
fun getFilePath(context: Context, uri: Uri): String {
    if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
        if (isExternalStorageDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // Document ids have the form type:rest, so primary:DCIM/a.jpg splits into primary and
            // DCIM/a.jpg, giving the external storage root plus /DCIM/a.jpg.
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val type = split[0]
            // Only the primary volume is mapped; any other volume falls through to the final
            // empty-string return.
            if (type.equals("primary", ignoreCase = true)) {
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            }

        } else if (isDownloadsDocument(uri)) {
            val id = DocumentsContract.getDocumentId(uri)
            // A downloads document id that is not numeric has no mapped path here and returns
            // "".
            val contentUri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return ""
            )
            return getDataColumn(context, contentUri, null, null) ?: ""
        } else if (isMediaDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Media ids look like image:42. The type picks the media store table and the fileType
            // icon, and the number becomes the _id selection argument.
            val type = split[0]

            // Stays null for a type other than image, video or audio; getDataColumn then fails on
            // the null URI and the caller gets an empty string.
            var contentUri: Uri? = null
            when (type) {
                "image" -> {
                    fileType = R.drawable.z_ch_image
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                "video" -> {
                    fileType = R.drawable.z_ch_video
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                "audio" -> {
                    fileType = R.drawable.z_ch_music
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
            }
            return getDataColumn(context, contentUri, "_id=?", arrayOf(split[1])) ?: ""
        }
    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
        // Plain content URIs are queried directly for their _data column, and fileType is left
        // unchanged.
        return getDataColumn(context, uri, null, null) ?: ""
    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
        fileType = R.drawable.z_ch_file
        return uri.path
    } else {
        return ""
    }
    return ""
}

private fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
}

private fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
}

private fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
}

/**
 * Returns the _data column of the first row that matches the selection. It returns null when the
 * cursor is null or empty, or when any exception is raised, including a null uri hitting the !!
 * assertion. The cursor is closed in every case.
 */
private fun getDataColumn(
    context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?
): String? {
    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf(column)

    try {
        cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(column_index)
        }
    } catch (ex: Exception) {
    } finally {
        cursor?.close()
    }
    return null
}


/**
 * Copies body into a file named fileName inside the attachment folder, creating the folder with a
 * single mkdir, so filesDir must already exist. body is closed here, so callers hand over
 * ownership. Errors are only logged, so callers must check for the file afterwards.
 */
fun writeFile(filesDir: File?, fileName: String, body: InputStream) {
    val attachmentFolder = File(filesDir, attachmentsFolder)
    if (!attachmentFolder.exists()) {
        attachmentFolder.mkdir()
    }
    val file = File(attachmentFolder, fileName)
    var outputStream: OutputStream? = null
    var insideFolder = false
    try {
        // The containment check runs before createNewFile so no file is ever created outside the
        // attachment folder. Any failure is logged and removes the partial file, and the stream
        // is still closed below.
        if (!isInsideFolder(attachmentFolder, file)) {
            throw IOException("File name resolves outside the attachment folder")
        }
        insideFolder = true
        // createNewFile returns false for an existing name and FileOutputStream then truncates
        // that file, so a repeated name overwrites the earlier copy.
        file.createNewFile()
        val fileReader = ByteArray(4096)

        outputStream = FileOutputStream(file)

        // Copies in 4096-byte chunks; read returns -1 at end of stream, and only the count
        // actually read is written.
        while (true) {
            val read = body.read(fileReader)

            if (read == -1) {
                break
            }

            outputStream.write(fileReader, 0, read)

        }

        outputStream.flush()
    } catch (e: Exception) {
        e.printStackTrace();
        // insideFolder guards the delete, so a rejected name never removes a file outside the
        // folder.
        if (insideFolder) {
            file.delete()
        }
    } finally {
        try {
            body.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            outputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

/**
 * Compares canonical paths, so .. segments and symbolic links are resolved first. A name like ../x
 * or sub/x has a parent other than the folder itself and is rejected.
 */
private fun isInsideFolder(folder: File, file: File): Boolean {
    return file.canonicalFile.parentFile == folder.canonicalFile
}

/**
 * Rebuilds the path that writeFile uses for the same name, without checking that the file exists.
 */
fun getUploadAttachmentPath(context: Context, fileName: String): String {
    return context.filesDir.toString() + File.separator + attachmentsFolder + File.separator + fileName
}

/**
 * THREAD attachments allow the list total plus the new file up to 20 MB, counted in decimal
 * megabytes of 1,000,000 bytes. For example, 15,000,000 bytes in the list plus a 6,000,000-byte
 * file gives 21 and is rejected. Other types cap only the new file at 20 MB and require fewer than
 * 10 files already in the list.
 */
fun checkFileSizeAndLimit(
    size: Long,
    type: TYPE,
    fileList: ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>
): Boolean {
    if (type == TYPE.THREAD) {
        // BigDecimal comparisons in Kotlin use compareTo, so differing scales such as 20 and 20.0
        // still compare equal.
        if (getTotalSize(fileList).divide(BigDecimal(1000000)).add(BigDecimal(size.toDouble() / 1000000)) <= BigDecimal(20)) {
            return true
        }
    } else {
        val sizeCheck = BigDecimal(size.toDouble() / 1000000) <= BigDecimal(20)
        if (fileList.size < 10 && sizeCheck) {
            return true
        }
    }
    return false
}

/**
 * Checks the new file against config in order: single-file size, then total size with the list,
 * then file count. A toast is shown only for the first limit that fails. Both size limits are
 * converted with config.sizeIn, so a singleFileSize of 5 in MB is 5,242,880 bytes.
 */
fun checkSize(
    context: Context,
    config: ZDAttachmentConfig,
    size: Long,
    fileList: ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>
): Boolean {
    var result = true
    val totalSize: BigDecimal = getTotalSize(fileList)
    val currentSize = convertToByte(size, SIZE.BYTE)
    if (currentSize > convertToByte(config.singleFileSize, config.sizeIn)) {
        showToast(context, R.string.zd_file_size_exceeded)
        result = false
    } else if (currentSize.add(totalSize) > convertToByte(config.totalFileSize, config.sizeIn)) {
        showToast(context, R.string.zd_file_size_exceeded)
        result = false
    } else if (fileList.size + 1 > config.fileCount) {
        showToast(context, R.string.zd_file_count_exceeded)
        result = false
    }
    return result
}

fun showToast(context: Context, stringId: Int) {
    Toast.makeText(context, context.getString(stringId), Toast.LENGTH_SHORT).show()
}

/**
 * Multiplies by powers of 1024, so 2 KB is 2048 bytes and 1 MB is 1,048,576 bytes.
 */
fun convertToByte(size: Long, sizeIn: SIZE): BigDecimal {
    var result = BigDecimal(0)
    when (sizeIn) {
        SIZE.BYTE -> {
            result = BigDecimal(size)
        }
        SIZE.KB -> {
            result = BigDecimal(size * 1024)
        }
        SIZE.MB -> {
            result = BigDecimal(size * 1024 * 1024)
        }
        SIZE.GB -> {
            result = BigDecimal(size * 1024 * 1024 * 1024)
        }
        SIZE.TB -> {
            result = BigDecimal(size * 1024 * 1024 * 1024 * 1024)
        }
    }
    return result
}

/**
 * Sums the size field of every attachment; an empty list gives 0.
 */
private fun getTotalSize(fileList: ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>): BigDecimal {
    var totalSize: BigDecimal = BigDecimal(0)
    fileList.forEach { element -> totalSize = totalSize.add(BigDecimal(element.size.toDouble())) }
    return totalSize
}

/**
 * Builds one attachment for each clip item that has a URI and parses successfully. Items without a
 * URI, or that resolve to no existing file, are skipped, and a null clipData gives an empty list.
 */
fun parseDataFromIntent(clipData: ClipData?, context: Context): ArrayList<ZDAttachment> {
    val attachmentList = ArrayList<ZDAttachment>()
    if (clipData != null) {
        val clipItemsCount = clipData.itemCount

        for (index in 0 until clipItemsCount) {

            val clipDataItem = clipData.getItemAt(index)

            val datauri = clipDataItem.uri
            if (datauri != null) {
                val tempAttachment = parseDataFromUri(datauri, context)
                if (tempAttachment != null) {
                    attachmentList.add(tempAttachment)
                }
            }
        }
    }
    return attachmentList
}

/**
 * Returns an attachment for an existing local file, marked selected, or null when dataUri is null
 * or no existing file is found. File URIs use their path directly. Other URIs go through
 * getFilePath and, if that gives no path, are first copied into the attachment folder.
 */
fun parseDataFromUri(dataUri: Uri?, context: Context): ZDAttachment? {
    if (dataUri != null) {
        var fileSize: Long = 0
        var fileName = ""
        val displayName = "_display_name"
        val size = "_size"
        val data = "_data"
        var filePath: String
        if (dataUri.scheme == "file") {
            filePath = dataUri.path
        } else {
            filePath = getFilePath(context, dataUri)
            if (filePath.isEmpty()) {
                // No direct file path: copy the content into the app's attachment folder
                val projection: Array<String> = arrayOf(displayName, size, data)
                val mCursor: Cursor = context.contentResolver.query(dataUri, projection, null, null, null)
                mCursor.use {
                    val mNameColumns = mCursor.getColumnIndexOrThrow(displayName)
                    mCursor.moveToFirst()
                    // File(...).name keeps only the last path segment of the display name, so
                    // a/b.pdf becomes b.pdf.
                    fileName = File(mCursor.getString(mNameColumns)).name
                }
                try {
                    val inputStream = context.contentResolver.openInputStream(dataUri)
                    if (inputStream != null) {
                        writeFile(
                            context.filesDir,
                            fileName,
                            inputStream
                        )
                        // Set whenever a stream opened, even if writeFile failed; the exists check
                        // below decides whether an attachment is returned.
                        filePath = getUploadAttachmentPath(context, fileName)
                    }
                } catch (fnf: FileNotFoundException) {
                }

            }
        }
        // Size and name come from the file on disk, not from the content provider, and any
        // exception here yields null.
        try {
            val file = File(filePath)
            if (file.exists()) {
                fileSize = file.length()
                fileName = file.name
                val attachment = ZDAttachment()
                attachment.attachmentUrl = filePath
                attachment.name = fileName
                attachment.size = fileSize
                attachment.isSelected = true
                return attachment
            }
        } catch (e: Exception) {
        }
    }
    return null
}

/**
 * Builds a FileProvider URI for a capture file named IMG- or VID- plus a yyyyMMdd_HHmmss timestamp
 * and .jpg or .mp4. The file itself is not created. The authority packageName.provider must match
 * a FileProvider declared for the app, or getUriForFile throws. Two calls within the same second
 * produce the same name.
 */
fun getAttachmentFileUri(context: Context, isVideo: Boolean = false): Uri {
    val timeStamp =
        SimpleDateFormat("yyyyMMdd_HHmmss", getDefaultLocale()).format(Date())
    val imageFileName =
        StringBuilder().append(if (isVideo) "VID-" else "IMG-").append(timeStamp)
            .append(if (isVideo) ".mp4" else ".jpg").toString()
    val imgFile = File(getExternalAttachmentPath() + imageFileName)
    return FileProvider.getUriForFile(
        context,
        context.packageName.toString() + ".provider",
        imgFile
    )
}

/**
 * Uses the same naming, external folder and FileProvider authority as getAttachmentFileUri.
 */
fun getTicketAttachmentFileUri(context: Context, isVideo: Boolean = false): Uri {
    val timeStamp =
        SimpleDateFormat("yyyyMMdd_HHmmss", getDefaultLocale()).format(Date())
    val imageFileName =
        StringBuilder().append(if (isVideo) "VID-" else "IMG-").append(timeStamp)
            .append(if (isVideo) ".mp4" else ".jpg").toString()
    val imgFile = File(getExternalAttachmentPath() + imageFileName)
    return FileProvider.getUriForFile(
        context,
        context.packageName.toString() + ".provider",
        imgFile
    )
}

fun getDefaultLocale(): Locale {
    return Locale.getDefault()
}

/**
 * Creates DESK_UI and then its Attachments subfolder under the external storage root when they are
 * missing. The returned path ends with a slash, so callers append a file name directly.
 */
fun getExternalAttachmentPath(): String {
    val mediaDir = Environment.getExternalStorageDirectory()
    var mediaStorageDir = File(
        mediaDir.absolutePath + File.separator + externalAttachmentsFolder
    )

    if (!mediaStorageDir.exists())
        mediaStorageDir.mkdirs()

    mediaStorageDir = File(
        mediaStorageDir.absolutePath
                + File.separator + externalAttachmentsSubFolder
    )
    if (!mediaStorageDir.exists()) {
        mediaStorageDir.mkdir()
    }
    return mediaStorageDir.absolutePath + "/"

}

/**
 * Returns the hosting activity if it is a T, otherwise the parent fragment if it is one, otherwise
 * null; the activity wins when both match. requireActivity throws if the fragment is not attached.
 */
inline fun <reified T> Fragment.getInstanceFromParent(): T? {
    return if (requireActivity() is T) requireActivity() as T
    else if (parentFragment is T) parentFragment as T
    else null
}

/**
 * Streams the response body into the attachment folder and returns the file's absolute path, or an
 * empty string on any failure. A name that resolves outside the folder is rejected before any file
 * is created, and a copy failure deletes the partial file. Both streams are closed, and close
 * errors are ignored.
 */
fun saveDownloadedFile(context: Context, fileName: String, body: ResponseBody): String {
    body.contentType()
    val attachmentFolder = File(context.filesDir, attachmentsFolder)
    if (!attachmentFolder.exists()) {
        attachmentFolder.mkdir()
    }
    val file = File(attachmentFolder, fileName)
    File(fileName)
    try {
        if (!isInsideFolder(attachmentFolder, file)) {
            throw IOException("File name resolves outside the attachment folder")
        }
        file.createNewFile()
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val fileReader = ByteArray(4096)

            inputStream = body.byteStream()
            outputStream = FileOutputStream(file)

            while (true) {
                val read = inputStream.read(fileReader)

                if (read == -1) {
                    break
                }

                outputStream.write(fileReader, 0, read)

            }

            outputStream.flush()

            return file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }

            try {
                outputStream?.close()
            } catch (e: IOException) {
            }
        }
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return ""
}

/**
 * Picks the unit from the base-1024 logarithm and prints at most one decimal, with grouping. For
 * 1536 the log is about 1.06, giving group 1 and 1.5 kB; for 1000 it gives group 0 and 1,000 B.
 * Sizes of zero or less return 0 with no unit.
 */
fun readableFileSize(size: Long): String {
    if (size <= 0)
        return "0"
    val units = arrayOf("B", "kB", "MB", "GB", "TB")
    val dfm = DecimalFormat("#,##0.#")
    val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
    return dfm.format(size / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
}
