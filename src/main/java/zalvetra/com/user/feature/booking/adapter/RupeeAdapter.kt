/*
 * Lists integer amounts as tiles and keeps one of them highlighted. selectPos is shared between
 * binding and the click listener. A click stores the row, reports the position and amount through
 * itemClick, then redraws every row so the old highlight is cleared.
 */
package zalvetra.com.user.feature.booking.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.booking.viewholder.RupeeViewHolder

class RupeeAdapter(items: MutableList<Int>, private val itemClick:(Int, Int) -> Unit) : BaseAdapter<Int, RupeeViewHolder>(items, itemClick) {

    override fun onItemClick(item: Int, pos: Int, holder: RupeeViewHolder)=Unit
    /**
     * The value -1 means nothing is chosen yet, so every row starts in the unselected style.
     */
    private var selectPos = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RupeeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return RupeeViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RupeeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))

        // The chosen row gets white text on light green. Other rows get black text and the
        // edit-text drawable, which replaces the white colour set just before it.
        if(selectPos == position){
            holder.rupeeSymbol.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorWhite))
            holder.rupeeText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorWhite))
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.light_green))
        }else{
            holder.rupeeSymbol.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorBlack))
            holder.rupeeText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorBlack))
            holder.parentLayout.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.colorWhite))
            holder.parentLayout.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.background_edit_text)
        }

        // A full notifyDataSetChanged is used because two rows change: the old selection and the
        // new one.
        holder.parentLayout.setOnClickListener {
            selectPos = position
            itemClick(position, getItem(position))
            notifyDataSetChanged()
        }
    }
}
