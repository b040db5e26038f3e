/*
 * Shows FAQ categories as selectable titles. The row at the companion's mCurPos gets a green
 * border and white text, and every other row gets a black border and black text. Because the
 * selection lives in the companion, a new adapter starts with the last selected index, or 0 the
 * first time. A title tap notifies the caller, moves the selection and rebinds every row.
 */
package zalvetra.com.user.feature.help.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.help.viewholder.FaqViewHolder
import zalvetra.com.user.network.model.FaqHolder

class FaqAdapter(
    items: MutableList<FaqHolder>,
    private val onitemClick: (Int, FaqHolder) -> Unit
) :
    BaseAdapter<FaqHolder, FaqViewHolder>(
        items, onitemClick
    ) {

    companion object {
        // Selected position, shared by all instances
        var mCurPos = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return FaqViewHolder(inflater, parent)
    }

    override fun onItemClick(item: FaqHolder, pos: Int, holder: FaqViewHolder) {

    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))
        // The style is set in both branches because holders are recycled, so a holder that was
        // drawn as selected must be repainted black when it is bound to another position.
        if(mCurPos == position) {

            holder.titleLayout.background = ContextCompat.getDrawable(
                holder.itemView.context,
                R.drawable.background_border_circular_green
            )
            holder.faqTitle
                .setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.colorWhite
                    )
                )
        } else {
            holder.titleLayout.background = ContextCompat.getDrawable(
                holder.itemView.context,
                R.drawable.background_border_circular_black
            )
            holder.faqTitle
                .setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.colorBlack
                    )
                )
        }
        // Example: with mCurPos at 0, tapping row 2 calls onitemClick(2, item) and sets mCurPos to
        // 2. The full refresh then paints row 2 green and row 0 black again. The position used is
        // the one captured at bind time.
        holder.titleLayout.setOnClickListener {
            onitemClick.invoke(position, getItem(position))
            mCurPos = position
            notifyDataSetChanged()
        }



    }


}
