/*
 * Lets the user change a ticket's status from a bottom sheet on click, but only when the ticket
 * ability allows status edits. The sheet lists getStatusAllowedValue, and the current status goes
 * to the adapter where the other sheets pass an empty string. A pick is sent to updateTicket
 * through the view model.
 */
package com.zoho.desk.ticket.ticketdetail

import android.view.View
import android.widget.ProgressBar
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.utils.ZDActionInterface
import com.zoho.desk.ticket.utils.ZDBottomSheetItem

internal class StatusClickListener(
    private val fragment: ZDTicketDetailFragment,
    private val currentStatus: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // If status editing is not allowed, the click does nothing and no sheet is created.
        if (fragment.viewModel.dataSource.ticketAbility.editStatus) {
            val dialog = fragment.getBottomSheet()
            val adapter = loadBottomSheetAdapter(
                fragment.layoutInflater,
                currentStatus,
                fragment.viewModel.dataSource.getStatusAllowedValue(),
                object : ZDActionInterface {
                    override fun onItemClick(item: ZDBottomSheetItem) {
                        dialog.dismiss()
                        // The pick is matched to a status mapping by display value. If the list is
                        // null or nothing matches, no update is sent and the loader stays hidden.
                        fragment.viewModel.dataSource.statusMappingList?.statusMapping?.firstOrNull { it.name == item.displayValue }
                            ?.let {
                                fragment.viewModel.updateTicket(
                                    hashMapOf("status" to it.name),
                                    R.string.zd_status_updated_info
                                )
                                // This needs the fragment's view to still exist when the item is
                                // picked.
                                fragment.view!!.findViewById<ProgressBar>(R.id.loader).visibility = View.VISIBLE
                            }
                    }
                }
            )
            showBottomSheet(dialog, adapter)
        }
    }
}
