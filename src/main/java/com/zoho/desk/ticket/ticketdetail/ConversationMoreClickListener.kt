/*
 * Opens a bottom sheet of actions for the latest conversation thread when the view is clicked.
 * composeOptions builds the options from the ticket ability and labels, and the fragment's
 * bottomSheetCallback handles each pick against the same dialog and thread.
 */
package com.zoho.desk.ticket.ticketdetail

import android.view.View
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.ticket.conversation.composeOptions

internal class ConversationMoreClickListener(val fragment: ZDTicketDetailFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = fragment.getBottomSheet()
        // With no latest thread, an empty ZDThreadDetail is used, so the sheet still opens with
        // whatever options composeOptions gives it.
        val conversation = fragment.viewModel.dataSource.latestThread ?: ZDThreadDetail()
        val adapter = loadBottomSheetAdapter(
            fragment.layoutInflater,
            "",
            conversation.composeOptions(
                fragment.viewModel.dataSource.ticketAbility, ConversationOptionLabel(
                    this
                )
            ),
            fragment.bottomSheetCallback(dialog, conversation)
        )
        showBottomSheet(dialog, adapter)
    }
}
