/*
 * Fills a conversation row with one comment's data. loadData casts the ZDConversation it gets to
 * ZDTicketConversationComment, so this holder must only be bound to comments. The more icon
 * appears only when the abilities in dataSource.config allow comment actions, and a tap on it
 * hands the comment and its row position to callback.onAction.
 */
package com.zoho.desk.ticket.conversation

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.utils.getFormattedDate

/**
 * A comment row: icon, commenter, time, whether it is private, and text. The more icon opens its
 * actions.
 */
internal class ZDCommentHolder(
    view: View,
    private val dataSource: ZDConversationDataSource,
    private val callback: ZDConversationView.Companion.ZDActionInterface
) : RecyclerView.ViewHolder(view) {

    private val icon: ImageView = view.findViewById(R.id.icon)
    private val name: TextView = view.findViewById(R.id.name)
    private val createdDate: TextView = view.findViewById(R.id.created_date)
    private val status: TextView = view.findViewById(R.id.status)
    private val content: TextView = view.findViewById(R.id.content)
    private val more: ImageView = view.findViewById(R.id.more)

    fun loadData(conversation: ZDConversation) {
        // Throws ClassCastException if a thread or any other kind of conversation reaches this
        // holder.
        val comment = conversation as ZDTicketConversationComment
        icon.setConversationIcon("comment", "", "", null)
        name.text = comment.commenter?.name ?: ""
        createdDate.text = comment.commentedTime.getFormattedDate()
        // Public comments get no label and the status view is hidden; private ones show the
        // zd_private text.
        status.text = if (comment.isPublic) "" else itemView.context.getString(R.string.zd_private)
        status.visibility = if (comment.isPublic) View.GONE else View.VISIBLE
        @Suppress("DEPRECATION")
        content.text = Html.fromHtml(comment.content).toString().trim()
        more.visibility = if (dataSource.config.ticketAbility.ticketCommentMoreAction) View.VISIBLE else View.GONE
        // adapterPosition is read when tapped, not when bound, so it follows moves since binding;
        // it is NO_POSITION (-1) once the row has been removed.
        more.setOnClickListener { callback.onAction(comment, adapterPosition) }
    }
}
