/*
 * Shows a list of question strings, one QuestionViewHolder per row, and passes the tapped row's
 * position and text to onPromptClick.
 */
package zalvetra.com.user.feature.help.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.help.viewholder.QuestionViewHolder

class QuestionAdapter(
    items: MutableList<String>,
    private val onPromptClick: (pos: Int, question: String) -> Unit
) : BaseAdapter<String, QuestionViewHolder>(items, onPromptClick) {

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))
        // The listener is set again on every bind, which replaces the one from the row's previous
        // item, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener {
            onPromptClick.invoke(position, getItem(position))
        }
    }

    override fun onItemClick(item: String, pos: Int, holder: QuestionViewHolder) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        return QuestionViewHolder(LayoutInflater.from(parent.context), parent)
    }

}
