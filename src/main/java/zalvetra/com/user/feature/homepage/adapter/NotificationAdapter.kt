/*
 * Binds NotificationResponse rows through NotificationViewHolder and reports a tap anywhere on a
 * row to itemClick with that row's position and item.
 */
package zalvetra.com.user.feature.homepage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.homepage.viewholder.NotificationViewHolder
import zalvetra.com.user.network.response.NotificationResponse

class NotificationAdapter(
    items: List<NotificationResponse>,
    private val itemClick :(Int,NotificationResponse) -> Unit
) :BaseAdapter<NotificationResponse, NotificationViewHolder>(items,itemClick){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        return NotificationViewHolder(LayoutInflater.from(parent.context),parent)
    }

    /**
     * Left empty; taps are handled by the itemView listener set in onBindViewHolder.
     */
    override fun onItemClick(
            item: NotificationResponse,
            pos: Int,
            holder: NotificationViewHolder
    ) {
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        holder.updateItem(getItem(position))
        // The listener is replaced on every bind, so a recycled holder reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener {
            itemClick(position,getItem(position))
        }
    }

}
