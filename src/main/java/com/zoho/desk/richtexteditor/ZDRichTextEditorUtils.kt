package com.zoho.desk.richtexteditor

import com.zoho.desk.core.ZDeskSdk

import java.io.InputStream
import java.util.Locale

import okhttp3.OkHttpClient
import okhttp3.Request

private val client = OkHttpClient()

/**
 * The image type for a file name's extension, e.g. "photo.PNG" gives "png"; "jpeg" for none.
 */
fun getImageFormat(fileName: String): String {
    val extension = fileName.substringAfterLast('.', "").toLowerCase(Locale.ROOT)
    return when (extension) {
        "", "jpg" -> "jpeg"
        else -> extension
    }
}

/**
 * Fetches an inline image of a thread with the agent's token, for the editor's web view. Runs on the
 * web view's loader thread; null when there is no token or the fetch fails.
 */
fun getInputStream(url: String): InputStream? {
    val token = ZDeskSdk.instance.getAuthToken()
    if (token.isEmpty()) return null
    return try {
        val response = client.newCall(
            Request.Builder().url(url).header("Authorization", "Zoho-oauthtoken $token").build()
        ).execute()
        if (response.isSuccessful) response.body()?.byteStream() else {
            response.close()
            null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * "#rrggbb" for a colour int; alpha is dropped.
 */
fun convertColorToHex(color: Int): String = String.format("#%06X", 0xFFFFFF and color)
