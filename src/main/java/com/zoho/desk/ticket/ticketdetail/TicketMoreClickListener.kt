/*
 * Opens a bottom sheet of ticket-level actions on click, with the list built by getMoreActionList
 * from the data source. Nothing happens unless ticket details are loaded and the ticket ability
 * allows role-based editing. Picking spam, delete or close dismisses the list sheet and opens a
 * second sheet for confirmation. That sheet is wired to the matching fragment callback with the
 * ticket detail read at click time, and a trailing lambda shows the fragment loader.
 */
package com.zoho.desk.ticket.ticketdetail

import android.view.View
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.utils.ZDActionInterface
import com.zoho.desk.ticket.utils.ZDBottomSheetItem

internal class TicketMoreClickListener(private val fragment: ZDTicketDetailFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Every confirmation callback receives this same ticketDetail reference, read when the
        // click happens.
        fragment.viewModel.dataSource.ticketDetail?.let { ticketDetail ->
            if (fragment.viewModel.dataSource.ticketAbility.editBasedOnRole) {
                val dialog = fragment.getBottomSheet()
                val adapter = loadBottomSheetAdapter(
                    fragment.layoutInflater,
                    "",
                    getMoreActionList(
                        fragment.viewModel.dataSource,
                        fragment.requireContext()
                    ),
                    object : ZDActionInterface {
                        override fun onItemClick(item: ZDBottomSheetItem) {
                            // Any item id other than the three handled strings does nothing, and
                            // the list sheet stays open.
                            when (item.id) {
                                R.string.zd_mark_spam -> {
                                    dialog.dismiss()
                                    // The confirmation is shown in a freshly obtained bottom sheet.
                                    val confirmationSheet = fragment.getBottomSheet()
                                    // Spam uses its own confirmation builder, while delete and
                                    // close share confirmationDialog and differ only in the
                                    // fragment callback.
                                    spamConfirmationDialog(
                                        fragment.layoutInflater,
                                        confirmationSheet,
                                        fragment.onSpamConfirmationCallback(confirmationSheet, ticketDetail)
                                    ) {
                                        fragment.showLoader()
                                    }
                                }
                                // As with spam, the list sheet is dismissed before the
                                // confirmation sheet is obtained.
                                R.string.zd_delete -> {
                                    dialog.dismiss()
                                    val confirmationSheet = fragment.getBottomSheet()
                                    confirmationDialog(
                                        fragment.layoutInflater,
                                        confirmationSheet,
                                        fragment.onDeleteConfirmationCallback(confirmationSheet, ticketDetail)
                                    ) {
                                        fragment.showLoader()
                                    }
                                }
                                R.string.zd_close -> {
                                    dialog.dismiss()
                                    val confirmationSheet = fragment.getBottomSheet()
                                    confirmationDialog(
                                        fragment.layoutInflater,
                                        confirmationSheet,
                                        fragment.onCloseConfirmationCallback(confirmationSheet, ticketDetail)
                                    ) {
                                        fragment.showLoader()
                                    }
                                }
                            }
                        }
                    }
                )
                showBottomSheet(dialog, adapter)
            }
        }
    }
}
