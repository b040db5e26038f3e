/*
 * Binds each EventsResponse to an AllEventsViewHolder and passes item clicks to the caller as a
 * position and an item.
 */
package zalvetra.com.user.feature.homepage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.homepage.viewholder.AllEventsViewHolder
import zalvetra.com.user.network.response.EventsResponse

class AllEventsAdapter(
        items:List<EventsResponse>,
        private val itemClick : (Int,EventsResponse)->Unit
) : BaseAdapter<EventsResponse, AllEventsViewHolder>(items,itemClick) {

    /**
     * This override is the only place that forwards clicks. onBindViewHolder sets no listener of
     * its own, so taps reach itemClick only if BaseAdapter calls onItemClick.
     */
    override fun onItemClick(item: EventsResponse, pos: Int, holder: AllEventsViewHolder) {
        itemClick(pos,item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllEventsViewHolder {
        return AllEventsViewHolder(LayoutInflater.from(parent.context),parent)
    }

    override fun onBindViewHolder(holder: AllEventsViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))
    }
}
