/*
 * Holds the conversations (threads and comments) shown in a RecyclerView, plus one loader row
 * after the last item. Callers replace the whole list with loadConversation, append pages with
 * updateConversationList, and add, update or delete single items. Each change recomputes
 * firstThreadPosition and sends the matching RecyclerView notification. Adds, updates and deletes
 * are also reported through callback.onListItemModified, with the item type, an action string and,
 * for threads, the thread status. Thread rows are bound with firstThreadPosition so each holder
 * can tell whether it is the first thread, and the loader row shows or hides its spinner from
 * showLoader.
 */
package com.zoho.desk.ticket.conversation

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.ticketlist.ZDTicketListNetworkHolder

internal class ZDConversationListAdapter(private var dataSource: ZDConversationDataSource, private var callback: ZDConversationView.Companion.ZDActionInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows 0 to size-1 map to this list by index, and the loader row sits at index size.
     */
    val conversationList: ArrayList<ZDConversation> = arrayListOf()
    /**
     * Index of the first item whose type is "thread", or -1 when there is none; it is recomputed
     * after every list change and passed to each thread holder when it is bound.
     */
    var firstThreadPosition: Int = 0
    var isLoading: Boolean = false
    /**
     * This is read only when the loader row is bound, so after changing it the row at index
     * conversationList.size must be rebound before the change shows.
     */
    var showLoader: Boolean = false

    /**
     * Replaces everything and redraws every row, and no callback fires.
     */
    fun loadConversation(conversationList: ArrayList<ZDConversation>) {
        this.conversationList.clear()
        this.conversationList.addAll(conversationList)
        findFirstThreadPosition()
        notifyDataSetChanged()
    }

    fun addConversation(conversation: ZDConversation) {
        // New items always go to the top, at index 0.
        conversationList.add(0, conversation)
        findFirstThreadPosition()
        notifyItemInserted(0)
        notifyChanges(conversation, "ADDED")
    }

    private fun findFirstThreadPosition() {
        firstThreadPosition = conversationList.indexOfFirst { it.type == "thread" }
    }

    /**
     * Finds the item by id with a linear search; if no item matches, nothing changes and no
     * callback fires. An updated thread is stored in dataSource.mThreadContentMap and moved to the
     * top as a remove followed by an insert. For example, a thread at index 3 is removed at 3 and
     * inserted at 0. Any other type is redrawn where it is.
     */
    fun updateConversation(conversation: ZDConversation) {
        val max = conversationList.size
        for (i in 0 until max) {
            if (conversationList[i].id == conversation.id) {
                conversationList[i] = conversation
                if (conversation.type == "thread") {
                    // This cast assumes that every item typed "thread" is a ZDThreadDetail.
                    dataSource.mThreadContentMap[conversation.id] = conversation as ZDThreadDetail
                    conversationList.removeAt(i)
                    notifyItemRemoved(i)
                    conversationList.add(0, conversation)
                    findFirstThreadPosition()
                    notifyItemInserted(0)
                } else {
                    notifyItemChanged(i)
                }
                notifyChanges(conversation, "UPDATED")
                break
            }
        }
    }

    /**
     * Threads send their status as the third argument, and other types send an empty string; a
     * null type is sent as "".
     */
    private fun notifyChanges(conversation: ZDConversation, actionType: String) {
        if (conversation.type == "thread") {
            callback.onListItemModified(conversation.type ?: "", actionType, (conversation as ZDThreadDetail).status)
        } else {
            callback.onListItemModified(conversation.type ?: "", actionType, "")
        }
    }

    /**
     * Reports through the callback without changing the list: "UPDATED" when an item with the same
     * id is present, otherwise "ADDED".
     */
    fun countUpdate(conversation: ZDConversation) {
        notifyChanges(conversation, if (conversationList.any { it.id == conversation.id }) "UPDATED" else "ADDED")
    }

    /**
     * The type and status that are reported come from the passed conversation, not from the stored
     * item.
     */
    fun deleteConversation(conversation: ZDConversation) {
        val max = conversationList.size
        for (i in 0 until max) {
            if (conversationList[i].id == conversation.id) {
                conversationList.removeAt(i)
                findFirstThreadPosition()
                if (conversation.type == "thread") {
                    callback.onListItemModified(conversation.type ?: "", "DELETED", (conversation as ZDThreadDetail).status)
                } else {
                    callback.onListItemModified(conversation.type ?: "", "DELETED", "")
                }
                notifyItemRemoved(i)
                break
            }
        }
    }

    /**
     * Appends a page at the end. For example, with 10 items and 5 new ones the list grows to 15,
     * the inserted range starts at 10 with a count of 5, and index 15, the loader row, is
     * refreshed so it stays last.
     */
    fun updateConversationList(convList: ArrayList<ZDConversation>) {
        val start = convList.size
        conversationList.addAll(convList)
        findFirstThreadPosition()
        notifyItemRangeInserted(conversationList.size - start, start)
        notifyItemChanged(conversationList.size)
    }

    /**
     * View types are layout resource ids, the same ids that getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == R.layout.conversation_thread_item ->
                ZDThreadHolder(LayoutInflater.from(parent.context).inflate(R.layout.conversation_thread_item, parent, false), dataSource, callback)
            viewType == R.layout.conversation_comment_item ->
                ZDCommentHolder(LayoutInflater.from(parent.context).inflate(R.layout.conversation_comment_item, parent, false), dataSource, callback)
            viewType == R.layout.ticket_list_item_loader ->
                ZDTicketListNetworkHolder(LayoutInflater.from(parent.context).inflate(R.layout.ticket_list_item_loader, parent, false))
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == R.layout.conversation_thread_item) {
            (holder as ZDThreadHolder).loadData(conversationList[position], firstThreadPosition)
        } else if (holder.itemViewType == R.layout.conversation_comment_item) {
            (holder as ZDCommentHolder).loadData(conversationList[position])
        } else {
            (holder as ZDTicketListNetworkHolder).setLoader(showLoader)
        }
    }

    // One extra row at the end for the loader
    override fun getItemCount(): Int {
        return conversationList.size + 1
    }

    /**
     * A position equal to the list size is the loader row. Items typed "comment" use the comment
     * layout, and any other type, null included, uses the thread layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == conversationList.size -> R.layout.ticket_list_item_loader
            conversationList[position].type == "comment" -> R.layout.conversation_comment_item
            else -> R.layout.conversation_thread_item
        }
    }
}
