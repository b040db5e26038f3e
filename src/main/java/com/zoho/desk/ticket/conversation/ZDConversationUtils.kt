/*
 * Shared tables for conversation menus, and a helper that picks a conversation's icon. The three
 * lists give the ordered menu labels, as string resource ids, for drafts, for ordinary threads and
 * for failed threads. actionMap turns a chosen label into a TicketActions value.
 * setConversationIcon picks a drawable from the type, status, direction, channel and forward flag.
 */
package com.zoho.desk.ticket.conversation

import android.widget.ImageView

import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.utils.TicketActions

internal val DRAFT_LIST = arrayListOf(R.string.zd_edit_draft, R.string.zd_discard_draft, R.string.zd_send_draft)
internal val WEB_LIST = arrayListOf(R.string.zd_reply_all, R.string.zd_reply, R.string.zd_forward)
internal val FAILED_LIST = arrayListOf(R.string.zd_resend_thread, R.string.zd_delete_thread)

/**
 * Keyed by string resource id. The delete-thread and resend-thread labels map to DISCARD_DRAFT and
 * SEND_DRAFT, so a failed thread is handled by the draft actions. The zd_edit and zd_delete
 * comment labels appear in none of the lists above.
 */
internal val actionMap = hashMapOf(
        Pair(R.string.zd_edit_draft, TicketActions.EDIT_DRAFT),
        Pair(R.string.zd_discard_draft, TicketActions.DISCARD_DRAFT),
        Pair(R.string.zd_send_draft, TicketActions.SEND_DRAFT),
        Pair(R.string.zd_reply, TicketActions.TICKET_REPLY),
        Pair(R.string.zd_reply_all, TicketActions.TICKET_REPLY_ALL),
        Pair(R.string.zd_forward, TicketActions.TICKET_FORWARD),
        Pair(R.string.zd_edit, TicketActions.EDIT_COMMENT),
        Pair(R.string.zd_delete, TicketActions.DELETE_COMMENT),
        Pair(R.string.zd_delete_thread, TicketActions.DISCARD_DRAFT),
        Pair(R.string.zd_resend_thread, TicketActions.SEND_DRAFT)
)

/**
 * Status is checked before direction, so a draft or failed thread always gets its status icon.
 * Status and channel are matched without regard to case, while type and direction must match
 * exactly. For example, ("thread", "Failed", "out", null, true) gives the failed icon, not the
 * forward icon. An unknown type or direction falls back to the incoming icon.
 */
internal fun ImageView.setConversationIcon(type: String, status: String, direction: String, channel: String?, isForward: Boolean? = false) {
    setImageResource(when (type) {
        "comment" -> R.drawable.zd_ch_comment
        "thread" -> when {
            status.toLowerCase() == "DRAFT".toLowerCase() -> R.drawable.zd_ch_thread_draft
            status.toLowerCase() == "failed" -> R.drawable.zd_ch_thread_failed
            else -> when (direction) {
                "in" -> {
                    // A null channel falls through to the incoming icon.
                    when (channel?.toLowerCase()) {
                        "feedback" -> R.drawable.z_ch_feedback_thread
                        else -> R.drawable.zd_ch_thread_in
                    }
                }
                "out" -> {
                    // A null isForward counts as not forwarded.
                    if(isForward==true)R.drawable.zd_ch_thread_forward else  R.drawable.zd_ch_thread_out
                }
                else -> R.drawable.zd_ch_thread_in
            }
        }
        else -> R.drawable.zd_ch_thread_in
    })
}
