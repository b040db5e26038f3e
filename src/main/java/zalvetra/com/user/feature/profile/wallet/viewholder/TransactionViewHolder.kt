/*
 * Holds one transaction row and copies four Transaction fields straight into its text views. The
 * row is inflated from item_layout_transaction without being attached to the parent, so
 * RecyclerView can attach it itself.
 */
package zalvetra.com.user.feature.profile.wallet.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import zalvetra.com.user.R
import zalvetra.com.user.network.model.Transaction

class TransactionViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_transaction, parent, false)) {

    /**
     * The views are looked up once per holder and reused each time the row is rebound.
     */
    private val userName: AppCompatTextView = itemView.findViewById(R.id.user_name)
    private val amount: AppCompatTextView = itemView.findViewById(R.id.amount)
    private val transactionDate: AppCompatTextView = itemView.findViewById(R.id.transaction_date)
    private val transactionSource: AppCompatTextView = itemView.findViewById(R.id.transaction_source)

    /**
     * Sets the text with no formatting or null checks, so values show exactly as received.
     */
    fun updateItem(transaction: Transaction){
        userName.text = transaction.transactionUsername
        amount.text = transaction.transactionAmount
        transactionDate.text = transaction.transactionDate
        transactionSource.text = transaction.transactionSource
    }
}
