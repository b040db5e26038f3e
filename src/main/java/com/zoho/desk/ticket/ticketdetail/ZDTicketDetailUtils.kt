package com.zoho.desk.ticket.ticketdetail

import android.app.DatePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.tickets.ZDTicket
import com.zoho.desk.provider.utils.STATUS_TYPE
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.bottomsheet.ZDBottomSheetAdapter
import com.zoho.desk.ticket.conversation.ZDConversationView
import com.zoho.desk.ticket.utils.ZDActionInterface
import com.zoho.desk.ticket.utils.ZDBottomSheetItem
import com.zoho.desk.ticket.utils.convertDateStringToMillis
import com.zoho.desk.ticket.utils.getFormattedDate

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Shows a confirmation in dialog: info, a cancel and a confirm button. Confirm runs onConfirm, then
 * the confirmation's own action.
 */
internal fun confirmationDialog(inflater: LayoutInflater, dialog: BottomSheetDialog, confirmation: ZDDeleteConfirmation, onConfirm: () -> Unit) =
    showConfirmation(inflater, dialog, confirmation.info, confirmation.cancel, confirmation.confirm, confirmation.onCancel) {
        onConfirm()
        confirmation.onConfirm()
    }

internal fun spamConfirmationDialog(inflater: LayoutInflater, dialog: BottomSheetDialog, confirmation: ZDSpamConfirmation, onConfirm: () -> Unit) =
    showConfirmation(inflater, dialog, confirmation.info, confirmation.cancel, confirmation.confirm, confirmation.onCancel) {
        onConfirm()
        confirmation.onConfirm()
    }

private fun showConfirmation(inflater: LayoutInflater, dialog: BottomSheetDialog, info: String, cancel: String, confirm: String,
                             onCancel: () -> Unit, onConfirm: () -> Unit) {
    val view = inflater.inflate(R.layout.zd_confirmation_sheet, null)
    view.findViewById<TextView>(R.id.info).text = info
    view.findViewById<TextView>(R.id.cancel).apply {
        text = cancel
        setOnClickListener { onCancel() }
    }
    view.findViewById<TextView>(R.id.confirm).apply {
        text = confirm
        setOnClickListener { onConfirm() }
    }
    dialog.setContentView(view)
    dialog.show()
}

/**
 * A bottom sheet's content: the items, the one equal to selected ticked, taps going to listener.
 */
internal fun loadBottomSheetAdapter(inflater: LayoutInflater, selected: String, items: List<ZDBottomSheetItem>, listener: ZDActionInterface): View {
    val view = inflater.inflate(R.layout.bottomsheet, null) as LinearLayout
    view.findViewById<RecyclerView>(R.id.scroll_view).apply {
        layoutManager = LinearLayoutManager(inflater.context)
        adapter = ZDBottomSheetAdapter(items, selected, listener)
    }
    return view
}

internal fun showBottomSheet(dialog: BottomSheetDialog, content: View) {
    dialog.setContentView(content)
    dialog.show()
}

internal fun getMoreActionList(dataSource: ZDTicketDataSource, context: Context): List<ZDBottomSheetItem> =
    dataSource.getMoreActionList(context)

/**
 * The toolbar title shows only while the header is scrolled away.
 */
internal fun setAppBarLayout(appBar: AppBarLayout, title: TextView) {
    appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, offset ->
        title.visibility = if (layout.totalScrollRange + offset == 0) View.VISIBLE else View.INVISIBLE
    })
}

/**
 * For a closed or on-hold ticket: labels the time as closed or on-hold time and gives it formatted.
 */
internal fun getFormattedTime(label: TextView, ticket: ZDTicket): String? {
    val closed = ticket.statusType == STATUS_TYPE.CLOSED.type
    label.text = label.context.getString(if (closed) R.string.zd_closed_time else R.string.zd_onhold_time)
    return (if (closed) ticket.closedTime else ticket.onholdTime).getFormattedDate()
}

/**
 * A tap on the subject shows it whole, another shortens it again.
 */
internal fun setSubjectListener(subject: TextView) = View.OnClickListener {
    subject.maxLines = if (subject.maxLines == SUBJECT_LINES) Int.MAX_VALUE else SUBJECT_LINES
}

private const val SUBJECT_LINES = 2

internal fun setStatusClickListener(fragment: ZDTicketDetailFragment, currentStatus: String?): View.OnClickListener =
    StatusClickListener(fragment, currentStatus ?: "")

/**
 * With the editDueDate ability, a tap picks a new due date, kept at the current time of day.
 */
internal fun setDueDateListener(dueDateView: TextView, fragment: ZDTicketDetailFragment, dueDate: String?) = View.OnClickListener {
    if (fragment.viewModel.dataSource.ticketAbility.editDueDate) {
        val calendar = Calendar.getInstance()
        dueDate?.convertDateStringToMillis()?.takeIf { it >= 0 }?.let { calendar.timeInMillis = it }
        DatePickerDialog(dueDateView.context, { _, year, month, day ->
            calendar.set(year, month, day)
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
            format.timeZone = TimeZone.getTimeZone("UTC")
            fragment.viewModel.updateTicket(hashMapOf("dueDate" to format.format(calendar.time)), R.string.zd_due_date_updated_info)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}

internal fun showConversationListener(fragment: ZDTicketDetailFragment, list: ArrayList<ZDBottomSheetItem>): View.OnClickListener =
    ShowConversationClickListener(fragment, list)

internal fun clickEventListener(fragment: ZDTicketDetailFragment): View.OnClickListener = ConversationMoreClickListener(fragment)

internal fun moreActionClickListener(fragment: ZDTicketDetailFragment): View.OnClickListener = TicketMoreClickListener(fragment)

/*
 * The parts the ticket detail's confirmations are built from: closing the sheet they are shown in,
 * and the conversation a discard acts on.
 */
internal fun onDeleteConfirmationCallback(bottomSheetDialog: BottomSheetDialog): () -> Unit = { bottomSheetDialog.dismiss() }

internal fun onCloseConfirmationCallback(bottomSheetDialog: BottomSheetDialog): () -> Unit = { bottomSheetDialog.dismiss() }

internal fun onSpamConfirmationCallback(bottomSheetDialog: BottomSheetDialog): () -> Unit = { bottomSheetDialog.dismiss() }

internal fun onDiscardDraft(bottomSheetDialog: BottomSheetDialog): () -> Unit = { bottomSheetDialog.dismiss() }

internal fun onDiscardDraft(conversation: ZDConversation): () -> ZDConversation = { conversation }

/**
 * Names the action items of the conversation sheet for ConversationMoreClickListener.
 */
internal class ConversationOptionLabel(private val listener: ConversationMoreClickListener) : (Int) -> String {
    override fun invoke(id: Int): String = listener.fragment.getString(id)
}

/**
 * Switches the conversation view to the kind picked in the sheet (all, threads or comments).
 */
internal class ConversationFilterSelectedAction(private val listener: ShowConversationClickListener, private val dialog: BottomSheetDialog) : ZDActionInterface {
    override fun onItemClick(item: ZDBottomSheetItem) {
        dialog.dismiss()
        val type = when (item.id) {
            R.string.zd_thread -> ZDConversationView.CONVERSATION.THREAD
            R.string.zd_comment -> ZDConversationView.CONVERSATION.COMMENT
            else -> ZDConversationView.CONVERSATION.CONVERSATION
        }
        listener.fragment.viewModel.dataSource.conversationCurrentFilter = type.ordinal
        listener.fragment.setDefaultConversation(item.displayValue, type)
    }
}
