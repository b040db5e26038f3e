/*
 * Lists FAQ entries whose answers open and close in place through a show-more control and a close
 * control. Expansion is held only in the visibility of each row's views; nothing in the FaqData
 * items records it. Row clicks are not handled; only the two controls react.
 */
package zalvetra.com.user.feature.help.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.help.viewholder.FaqDetailViewHolder
import zalvetra.com.user.network.model.FaqData

class FaqDetailAdapter(items: MutableList<FaqData>, itemClick: (Int, FaqData) -> Unit) :
    BaseAdapter<FaqData, FaqDetailViewHolder>(
        items, itemClick
    ) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqDetailViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return FaqDetailViewHolder(inflater, parent)
    }

    override fun onItemClick(item: FaqData, pos: Int, holder: FaqDetailViewHolder) {

    }

    override fun onBindViewHolder(holder: FaqDetailViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))
        // Expanding swaps show-more for the close button, reveals the answer and gives the row a
        // white background.
        holder.showMore.setOnClickListener {
            holder.showMore.visibility = View.GONE
            holder.closeButton.visibility = View.VISIBLE
            holder.faqAnswer.visibility = View.VISIBLE
            holder.parentLayout.background = holder.itemView.resources.getDrawable(R.drawable.background_white)
        }
        // Collapsing reverses the control swap and hides the answer again.
        holder.closeButton.setOnClickListener {
            holder.showMore.visibility = View.VISIBLE
            holder.closeButton.visibility = View.GONE
            holder.faqAnswer.visibility = View.GONE
        }

    }


}
