/*
 * Holds the views of one slot row, inflated from item_layout_date without attaching it to the
 * parent. updateItem writes a CalendarDate's date and time into the two labels, and DateAdapter
 * later reads them back to compare times and match the selected slot.
 */
package zalvetra.com.user.utils

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import zalvetra.com.user.R
import zalvetra.com.user.network.model.CalendarDate

class DateViewHolder(inflater: LayoutInflater, container: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(
        R.layout.item_layout_date,container,false)
){
    val timeLayout :  ConstraintLayout = itemView.findViewById(R.id.time_layout)
    val dateText : AppCompatTextView = itemView.findViewById(R.id.date_text)
    val dateHour : AppCompatTextView = itemView.findViewById(R.id.date_hour)

    /**
     * Must run before the labels are read for comparison.
     */
    fun updateItem(item: CalendarDate){
        this.dateText.text = item.date
        this.dateHour.text = item.time
    }
}
