/*
 * Shows a caller-supplied list of conversation filter items in a bottom sheet on click.
 * ConversationFilterSelectedAction handles the chosen item and is given the same dialog.
 */
package com.zoho.desk.ticket.ticketdetail

import android.view.View
import com.zoho.desk.ticket.utils.ZDBottomSheetItem

internal class ShowConversationClickListener(
    val fragment: ZDTicketDetailFragment,
    private val list: ArrayList<ZDBottomSheetItem>
) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = fragment.getBottomSheet()
        val adapter = loadBottomSheetAdapter(
            fragment.layoutInflater,
            "",
            list,
            ConversationFilterSelectedAction(this, dialog)
        )
        showBottomSheet(dialog, adapter)
    }
}
