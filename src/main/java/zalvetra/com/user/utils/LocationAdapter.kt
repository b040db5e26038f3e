/*
 * Lists place candidates in a RecyclerView, with one LocationViewHolder per row showing the
 * candidate's description, and reports taps through itemClick.
 */
package zalvetra.com.user.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.network.response.Candidates

class LocationAdapter(
    items: List<Candidates>,
    private val itemClick: (Int, Candidates) -> Unit
) : BaseAdapter<Candidates, LocationViewHolder>(items, itemClick) {

    override fun onItemClick(item: Candidates, pos: Int, holder: LocationViewHolder) {
        // The arguments go position first, then the item, to match the itemClick signature.
        itemClick.invoke(pos, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LocationViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        // The base binding runs first, and only then is the row's text set.
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))
    }
}
