/*
 * Binds chat entries to rows, and each row holds a nested vertical list of prompts shown through
 * QuestionAdapter. Prompt taps go to promptClick with an index and the prompt text. The outer row
 * click handler does nothing.
 */
package zalvetra.com.user.feature.help.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.help.viewholder.ChatViewHolder
import zalvetra.com.user.network.model.ChatObj

import java.util.Collections

class ChatAdapter(
    items: List<ChatObj>,
    itemClick: (Int, ChatObj) -> Unit,
    private val promptClick: (Int, String) -> Unit
) :
    BaseAdapter<ChatObj, ChatViewHolder>(
        items, itemClick
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ChatViewHolder(inflater, parent)
    }

    override fun onItemClick(item: ChatObj, pos: Int, holder: ChatViewHolder) {

    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))
        holder.questionRecyclerView
            .layoutManager = LinearLayoutManager(holder.itemView.context)
        // A new layout manager and prompt adapter are made on every bind, so a recycled row never
        // keeps the previous entry's prompts. The prompt adapter starts empty and is then filled
        // from the entry's prompts. The index passed to promptClick is whatever QuestionAdapter
        // reports, not this row's position.
        val questionAdapter =
            QuestionAdapter(Collections.emptyList<String>(), { pos, text ->
                promptClick.invoke(pos, text)
            })
        holder.questionRecyclerView.adapter = questionAdapter
        questionAdapter.swapAllItems(getItem(position).prompts)
    }


}
