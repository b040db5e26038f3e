/*
 * Adapts a list of SearchResponse items into recent-search rows, showing each item's text and
 * reporting taps on a row to itemClick with its position and item.
 */
package zalvetra.com.user.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.network.model.SearchResponse

class RecentSearchAdapter(
    item: List<SearchResponse>,
    private val itemClick: (Int, SearchResponse) -> Unit
) :
    BaseAdapter<SearchResponse, RecentSearchViewHolder>(item, itemClick) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentSearchViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return RecentSearchViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecentSearchViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))

        // Set on every bind, replacing the listener a recycled holder carried; the position used
        // is the one captured at bind time.
        holder.click.setOnClickListener {
            println("click event ")
            itemClick.invoke(position, getItem(position))
        }
    }

    override fun onItemClick(item: SearchResponse, pos: Int, holder: RecentSearchViewHolder) {

    }
}
