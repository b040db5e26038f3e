package com.zoho.desk.ticket.conversation

import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.zoho.desk.provider.utils.ZDTicketAbilities
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.utils.ZDBottomSheetItem

/**
 * The actions a thread offers the current user, as sheet items named by getString: a draft can be
 * edited, discarded or sent, a failed thread resent or deleted, a mail thread answered (reply all,
 * reply, forward), a thread of another channel replied to. Without a thread id (no thread yet) only
 * reply is offered.
 */
fun ZDThreadDetail.composeOptions(ticketAbility: ZDTicketAbilities, getString: (Int) -> String): List<ZDBottomSheetItem> {
    val ids = when {
        status.equals("draft", true) -> if (ticketAbility.ticketDraft) DRAFT_LIST else emptyList()
        status.equals("failed", true) -> if (ticketAbility.ticketResend) FAILED_LIST else emptyList()
        !ticketAbility.canReply -> emptyList()
        id.isEmpty() -> listOf(R.string.zd_reply)
        channel.equals("email", true) -> WEB_LIST.filter {
            if (it == R.string.zd_forward) ticketAbility.ticketForward else ticketAbility.ticketReply
        }
        else -> listOf(R.string.zd_reply)
    }
    return ids.map { ZDBottomSheetItem(it, getString(it)) }
}

/**
 * The actions of a conversation: those of a thread, or for a comment edit and delete as the user's
 * comment permissions allow.
 */
fun composeOptions(conversation: ZDConversation, ticketAbility: ZDTicketAbilities, getString: (Int) -> String): List<ZDBottomSheetItem> =
    when (conversation) {
        is ZDThreadDetail -> conversation.composeOptions(ticketAbility, getString)
        is ZDTicketConversationComment -> listOfNotNull(
            R.string.zd_edit.takeIf { ticketAbility.commentEdit },
            R.string.zd_delete.takeIf { ticketAbility.commentDelete }
        ).map { ZDBottomSheetItem(it, getString(it)) }
        else -> emptyList()
    }
