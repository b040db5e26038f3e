/*
 * Maps each ticket channel to an upper-case string; FORUM maps to "FORUMS".
 */
package com.zoho.desk.replyeditor

internal enum class TicketChannel(val channel: String) {
    FORUM("FORUMS"), TWITTER("TWITTER"), TWITTER_DM("TWITTER_DM"), FACEBOOK("FACEBOOK"),EMAIL("EMAIL"),WEB("WEB"),OFFLINE_CHAT("OFFLINE_CHAT")
}
