/*
 * Holds one reason row inflated from item_cancellation. updateItem fills its text label, and its
 * radio button is public so that the adapter can set the checked state and the click listener.
 */
package zalvetra.com.user.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.network.response.CancellationReasonResponse

class CancellationViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_cancellation, parent,false)) {

    private val cancellationReason: AppCompatTextView = itemView.findViewById(R.id.cancellation_reason)
    val radioButton: AppCompatRadioButton = itemView.findViewById(R.id.radio_button)

    fun updateItem(cancellationReasonResponse: CancellationReasonResponse) {
        cancellationReason.text=cancellationReasonResponse.cancellationReason
    }

}
