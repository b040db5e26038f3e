/*
 * Feeds a list of Transaction items into a RecyclerView. Each row's view holder is built with an
 * inflater taken from the parent's context. When a row is bound, its holder is filled from the
 * item at that position.
 */
package zalvetra.com.user.feature.profile.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.profile.wallet.viewholder.TransactionViewHolder
import zalvetra.com.user.network.model.Transaction

class TransactionAdapter(items: MutableList<Transaction>,
                         itemClick: (Int, Transaction) -> Unit):
        BaseAdapter<Transaction, TransactionViewHolder>(items, itemClick) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TransactionViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))
    }

    /**
     * The body is empty; the itemClick lambda is only handed on to BaseAdapter.
     */
    override fun onItemClick(item: Transaction, pos: Int, holder: TransactionViewHolder) {
    }
}
