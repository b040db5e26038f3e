/*
 * Shows one integer amount as plain text in a row, so 500 becomes "500". parentLayout and
 * rupeeSymbol are public but updateItem leaves them untouched.
 */
package zalvetra.com.user.feature.booking.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import zalvetra.com.user.R

class RupeeViewHolder(inflater: LayoutInflater, container: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_rupee_layout, container, false)) {

    val parentLayout = itemView.findViewById<ConstraintLayout>(R.id.parent_layout)
    val rupeeText = itemView.findViewById<TextView>(R.id.rupee_text)
    val rupeeSymbol = itemView.findViewById<TextView>(R.id.rupee_symbol)

    fun updateItem(item: Int) {
        rupeeText.text = item.toString()
    }
}
