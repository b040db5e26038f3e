/*
 * Binds one conversation thread into a row, preferring the fuller thread cached in the data
 * source's mThreadContentMap under the conversation id over the list entry itself. It fills the
 * icon, author, date, a status label that appears only for drafts or failed threads, and plain
 * text taken from HTML. It then sets how many lines show and installs fresh click handlers on
 * every bind, so a recycled row always acts on the thread it was last bound to.
 */
package com.zoho.desk.ticket.conversation

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.utils.getFormattedDate

/**
 * A thread row: its icon, author, time, status and text. The latest thread (firstThreadPosition)
 * shows its whole text, the others a few lines until tapped. The more icon opens its actions.
 */
internal class ZDThreadHolder(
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

    fun loadData(conversation: ZDConversation, firstThreadPosition: Int) {
        // Without a cached entry the conversation must itself be a ZDThreadDetail, or this cast
        // throws.
        val thread = dataSource.mThreadContentMap[conversation.id] ?: conversation as ZDThreadDetail
        icon.setConversationIcon("thread", thread.status, thread.direction ?: "", thread.channel, thread.isForward)
        name.text = thread.author?.name ?: thread.from ?: ""
        createdDate.text = thread.createdTime.getFormattedDate()
        // Only "draft" or "failed", in any case, is kept: "Failed" shows, while "Open" becomes ""
        // and the next line hides the label.
        status.text = thread.status.takeIf { it.equals("draft", true) || it.equals("failed", true) } ?: ""
        status.visibility = if (status.text.isEmpty()) View.GONE else View.VISIBLE
        val text = thread.content.ifEmpty { thread.summary ?: "" }
        @Suppress("DEPRECATION")
        content.text = Html.fromHtml(text).toString().trim()
        // Set on every bind because a recycled view keeps the maxLines of the row it showed
        // before.
        content.maxLines = if (adapterPosition == firstThreadPosition) Int.MAX_VALUE else COLLAPSED_LINES
        itemView.setOnClickListener {
            // Flips between 3 lines and unlimited, so tapping the expanded latest thread collapses
            // it too.
            content.maxLines = if (content.maxLines == COLLAPSED_LINES) Int.MAX_VALUE else COLLAPSED_LINES
        }
        // adapterPosition is read at tap time, so it reflects moves since binding.
        more.setOnClickListener { callback.onAction(thread, adapterPosition) }
    }

    companion object {
        const val COLLAPSED_LINES = 3
    }
}
