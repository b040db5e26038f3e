package com.zoho.desk.ticket.utils

import android.content.Context
import android.text.format.DateFormat
import android.widget.ImageView
import android.widget.Toast

import com.zoho.desk.ticket.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Channels that have an icon; any other channel is a custom one, shown by its initials.
 */
private val KNOWN_CHANNELS = setOf("email", "phone", "web", "chat", "offline_chat", "twitter", "twitter_dm",
    "facebook", "forums", "feedback", "other")

/**
 * Times come from the server in UTC as e.g. "2024-03-05T10:15:30.000Z"; the milliseconds may be
 * left out.
 */
private val SERVER_PATTERNS = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'")

fun triggerToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * A null channel is not a custom one: it is drawn as "other".
 */
fun isCustomChannel(channel: String?): Boolean =
    channel != null && channel.toLowerCase(Locale.ROOT) !in KNOWN_CHANNELS

fun getInitialChar(name: String): String = com.zoho.desk.image.getInitialChar(name)

/**
 * Draws the icon of the channel a ticket's last thread came by: a draft or a forward has its own
 * icon, social channels theirs, and any other thread the incoming or outgoing mail icon.
 */
fun getChannelIcon(imageView: ImageView, channel: String, isDraft: Boolean, isForward: Boolean, direction: String?) {
    imageView.setImageResource(
        when {
            isDraft -> R.drawable.zd_ch_thread_draft
            isForward -> R.drawable.zd_ch_thread_forward
            else -> when (channel.toLowerCase(Locale.ROOT)) {
                "facebook" -> R.drawable.z_ch_facebook
                "twitter", "twitter_dm" -> R.drawable.z_ch_reply_twitter
                "feedback" -> R.drawable.z_ch_feedback_thread
                "email" -> if (direction == "out") R.drawable.zd_ch_thread_out else R.drawable.z_ch_mail_replyview
                else -> if (direction == "out") R.drawable.zd_ch_thread_out else R.drawable.zd_ch_thread_in
            }
        }
    )
}

/**
 * Milliseconds of a server time, or -1 when it cannot be read.
 */
fun convertDateStringToMillis(date: String): Long {
    for (pattern in SERVER_PATTERNS) {
        try {
            val format = SimpleDateFormat(pattern, Locale.ROOT)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.parse(date)?.time ?: continue
        } catch (e: ParseException) {
        }
    }
    return -1
}

/**
 * True for a readable time that has passed.
 */
fun isDue(dateTimeInMillis: Long): Boolean = dateTimeInMillis in 0 until System.currentTimeMillis()

/**
 * A server time in the device's zone, e.g. "05 Mar 2024 03:45 PM"; "" for none, the text itself when
 * it cannot be read.
 */
fun getFormattedDate(date: String?): String {
    if (date.isNullOrEmpty()) return ""
    val millis = convertDateStringToMillis(date)
    return if (millis < 0) date else SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault()).format(Date(millis))
}

/**
 * The due date of a list row, e.g. "05 Mar 2024".
 */
fun renderDueDate(dueDate: String): String {
    val millis = convertDateStringToMillis(dueDate)
    return if (millis < 0) dueDate else SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(millis))
}

/**
 * The due date of the detail header; with withTime, the time as well, in the device's 12 or 24
 * hour clock.
 */
fun processTicketDueDate(context: Context, dueDate: String, withTime: Boolean): String {
    val millis = convertDateStringToMillis(dueDate)
    if (millis < 0) return dueDate
    val pattern = when {
        !withTime -> "dd MMM yyyy"
        DateFormat.is24HourFormat(context) -> "dd MMM yyyy HH:mm"
        else -> "dd MMM yyyy hh:mm a"
    }
    return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}
