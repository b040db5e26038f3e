/*
 * Lists time slot strings with a single selection. newTime holds the chosen value, and a tap sets
 * it and rebinds all rows before reporting to itemClick. Binding styles each row by comparing its
 * text with newTime.
 */
package zalvetra.com.user.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseAdapter

class TimeAdapter(
    items: List<String>,
    private val itemClick: (Int, String) -> Unit
) : BaseAdapter<String, TimeViewHolder>(items, itemClick) {

    /**
     * Selection is by string equality, so duplicate slots highlight together. The start value
     * highlights only an item exactly equal to it.
     */
    private var newTime: String = ":00"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TimeViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))

        // The rows are rebound on click, so the highlight moves to the tapped slot.
        holder.timeLayout.setOnClickListener {
            newTime = getItem(position)
            notifyDataSetChanged()
            itemClick.invoke(position, getItem(position))
        }

        // Both branches set the background and text colour, since a recycled holder keeps the
        // styling of the row it last showed.
        if (getItem(position) == newTime){
            holder.timeLayout.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.background_primary_border)
            holder.time.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorWhite))
        }else{
            holder.timeLayout.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.background_black_border)
            holder.time.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorBlack))
        }

    }

    override fun onItemClick(item: String, pos: Int, holder: TimeViewHolder) {

    }
}
