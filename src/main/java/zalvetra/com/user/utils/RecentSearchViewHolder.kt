/*
 * Inflates one recent-search row and writes the item's searchResult into its text view.
 */
package zalvetra.com.user.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.network.model.SearchResponse

class RecentSearchViewHolder(
    inflater: LayoutInflater,
    container: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_recent_serch, container, false)) {
    private val recentMessage: TextView = itemView.findViewById(R.id.recent_message)
    /**
     * Public so the adapter can attach the row tap listener to this layout instead of to itemView.
     */
    val click: ConstraintLayout = itemView.findViewById(R.id.click)

    fun updateItem(item: SearchResponse) {
        recentMessage.text = item.searchResult
    }
}
