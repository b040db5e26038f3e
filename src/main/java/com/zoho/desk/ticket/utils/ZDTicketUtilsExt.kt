package com.zoho.desk.ticket.utils

import android.content.Context
import android.widget.ImageView

/*
 * The receiver forms of the helpers in ZDTicketUtils.kt, as the ticket detail calls them.
 */

fun Context.triggerToast(message: String) = triggerToast(this, message)

fun String?.isCustomChannel(): Boolean = isCustomChannel(this)

fun String.getInitialChar(): String = getInitialChar(this)

fun ImageView.getChannelIcon(channel: String, isDraft: Boolean, isForward: Boolean, direction: String?) =
    getChannelIcon(this, channel, isDraft, isForward, direction)

fun String?.getFormattedDate(): String = getFormattedDate(this)

fun String.convertDateStringToMillis(): Long = convertDateStringToMillis(this)

fun Long.isDue(): Boolean = isDue(this)
