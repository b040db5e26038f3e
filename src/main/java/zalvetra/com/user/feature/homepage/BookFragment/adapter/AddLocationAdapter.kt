/*
 * Shows Candidates addresses through AddLocationViewHolder and lets the user drop any row with its
 * cancel icon, which reports the position and item to removeItem and then tells RecyclerView the
 * row is gone.
 */
package zalvetra.com.user.feature.homepage.BookFragment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.homepage.BookFragment.viewholder.AddLocationViewHolder
import zalvetra.com.user.network.response.Candidates

/**
 * Rows are removed through the cancel icon; the caller's removeItem receives the row's current position
 * and item.
 */
class AddLocationAdapter(
        items:List<Candidates>,
        private val removeItem : (Int,Candidates) -> Unit
) : BaseAdapter<Candidates, AddLocationViewHolder>(items,removeItem){

    /**
     * Row taps do nothing here; removal happens only through the cancel icon.
     */
    override fun onItemClick(item: Candidates, pos: Int, holder: AddLocationViewHolder) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddLocationViewHolder {
        return AddLocationViewHolder(LayoutInflater.from(parent.context),parent)
    }

    override fun onBindViewHolder(holder: AddLocationViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))
        holder.cancelLocation.setOnClickListener {
            // adapterPosition is read at click time, not captured at bind, so earlier removals are
            // taken into account; it is negative when the holder no longer maps to a row, and the
            // click is then ignored.
            val pos = holder.adapterPosition
            if (pos < 0) return@setOnClickListener
            removeItem(pos,getItem(pos))
            notifyItemRemoved(pos)
        }
    }
}
