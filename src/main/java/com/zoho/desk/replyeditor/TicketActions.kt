/*
 * Ticket actions, each with a type string. Most type strings repeat the constant name. EDIT_DRAFT
 * and DRAFT_REPLY use camel-case strings, so code matching on type must use them exactly.
 */
package com.zoho.desk.replyeditor

internal enum class TicketActions(val type: String) {
    FORUMS("FORUMS"),
    TWITTER("TWITTER"),
    TWITTER_DM("TWITTER_DM"),
    FACEBOOK("FACEBOOK"),
    EDIT_DRAFT("editDraft"),
    DRAFT_REPLY("draftReply"),
    TICKET_REPLY("TICKET_REPLY"),
    TICKET_REPLY_ALL("TICKET_REPLY_ALL"),
    TICKET_FORWARD("TICKET_FORWARD"),
    COMMENT("COMMENT"),
    EDIT_COMMENT("EDIT_COMMENT"),
    DELETE_COMMENT("DELETE_COMMENT"),
    DISCARD_DRAFT("DISCARD_DRAFT"),
    SEND_DRAFT("SEND_DRAFT"),
    TICKET_DELETED("TICKET_DELETED"),
    TICKET_CLOSED("TICKET_CLOSED"),
    TICKET_SPAMMED("TICKET_SPAMMED")
}
