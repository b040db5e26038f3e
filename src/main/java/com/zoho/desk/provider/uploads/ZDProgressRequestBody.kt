package com.zoho.desk.provider.uploads

import android.os.Handler
import android.os.Looper

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * A file request body that reports how much of the file has been written, as a percentage, on the
 * main thread. onError is called when the file cannot be read and onFinish once it is all written.
 */
class ZDProgressRequestBody(
    private val file: File,
    private val mediaType: String,
    private val listener: UploadCallbacks
) : RequestBody() {

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
        fun onError()
        fun onFinish()
    }

    private val handler = Handler(Looper.getMainLooper())

    override fun contentType(): MediaType? = MediaType.parse(mediaType)

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var uploaded = 0L
        try {
            FileInputStream(file).use { input ->
                var read = input.read(buffer)
                while (read != -1) {
                    sink.write(buffer, 0, read)
                    uploaded += read
                    val percentage = if (total > 0) (100 * uploaded / total).toInt() else 100
                    handler.post { listener.onProgressUpdate(minOf(percentage, 99)) }
                    read = input.read(buffer)
                }
            }
        } catch (e: Exception) {
            handler.post { listener.onError() }
            throw e
        }
        handler.post { listener.onFinish() }
    }
}
