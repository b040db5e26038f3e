/*
 * Binds EventsResponse rows through EventsViewHolder as a capped preview of the list, with a
 * per-row click listener that reports to itemClick.
 */
package zalvetra.com.user.feature.homepage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.homepage.viewholder.EventsViewHolder
import zalvetra.com.user.network.response.EventsResponse

class EventsAdapter(
    items: List<EventsResponse>,
    private val itemClick :(Int,EventsResponse) -> Unit
) :BaseAdapter<EventsResponse, EventsViewHolder>(items,itemClick){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventsViewHolder {
        return EventsViewHolder(LayoutInflater.from(parent.context),parent)
    }

    // Shows at most five events
    override fun getItemCount(): Int {
         // With 3 events the count is 3; with 8, only positions 0 to 4 are ever bound and the rest
         // are not shown.
         if(getItems().size <= 5 )
             return getItems().size
         else return 5
    }

    override fun onItemClick(item: EventsResponse, pos: Int, holder: EventsViewHolder) {
    }

    override fun onBindViewHolder(holder: EventsViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        holder.updateItem(getItem(position))
        // The listener captures the position from bind time. onItemClick stays empty, so taps
        // reach itemClick only through this listener.
        holder.itemView.setOnClickListener {
            itemClick(position,getItem(position))
        }

    }

}
