/*
 * Binds a list of FeatureResponse items to a RecyclerView. Each row gets its own
 * FeatureViewHolder, which is filled from the item at its position, and the click callback is
 * passed straight on to BaseAdapter.
 */
package zalvetra.com.user.feature.booking.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.booking.viewholder.FeatureViewHolder
import zalvetra.com.user.network.model.FeatureResponse

class FeatureAdapter(items: List<FeatureResponse>, itemClick:(Int, FeatureResponse) -> Unit) : BaseAdapter<FeatureResponse, FeatureViewHolder>(items, itemClick) {
    override fun onItemClick(item: FeatureResponse, pos: Int, holder: FeatureViewHolder)=Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return FeatureViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Runs after the base binding, so the holder's own content is set last.
        holder.updateItem(getItem(position))
    }
}
