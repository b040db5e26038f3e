/*
 * Binds cancellation reasons into radio-button rows and records which row was clicked. The clicked
 * reason's id and text go into companion fields shared by all instances, which is how CancelDialog
 * reads the choice. The checked state of each row comes from this instance's selectedTitle.
 */
package zalvetra.com.user.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.network.response.CancellationReasonResponse

class CancellationAdapter(
    item: List<CancellationReasonResponse>,
    private val onItemClick: (Int, CancellationReasonResponse) -> Unit
) : BaseAdapter<CancellationReasonResponse, CancellationViewHolder>(item, onItemClick) {

    companion object {
        var  cancellationId=""
        var cancellationReason=""
    }
    private var selectedTitle: String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CancellationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return CancellationViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: CancellationViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.updateItem(getItem(position))

        // A row shows as checked when its reason text matches the last one clicked, so two rows
        // with identical text would both show as checked.
        holder.radioButton.isChecked = getItem(position).cancellationReason == selectedTitle
        holder.radioButton.setOnClickListener {
            cancellationId=getItem(position).id
            selectedTitle = getItem(position).cancellationReason
            cancellationReason=getItem(position).cancellationReason
            // Rebinds every row so that the previously checked button is cleared.
            notifyDataSetChanged()
            onItemClick(position, getItem(position))
        }

    }

    override fun onItemClick(item: CancellationReasonResponse, pos: Int, holder: CancellationViewHolder) {

    }

}
