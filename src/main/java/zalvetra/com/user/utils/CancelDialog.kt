/*
 * Shows a modal dialog that makes the user choose a cancellation reason from a two-column grid
 * before confirming. The grid is filled by CancellationAdapter, which stores the chosen reason's
 * id in a companion field shared by every adapter. The positive button reads that id and calls
 * positiveListener only when one has been chosen. Neither button closes the dialog, so callers
 * close it through dismiss.
 */
package zalvetra.com.user.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.network.response.CancellationReasonResponse

/**
 * Listeners, button labels and the reason list are fixed at construction, while title and message
 * are supplied on each showing.
 */
class CancelDialog(
    val context: Context,
    private val positiveListener: (String) -> Unit,
    private val negativeListener: () -> Unit,
    private val positiveTitle: String,
    private val negativeTitle: String,
    private val cancellationList: List<CancellationReasonResponse>
) {

    private var mDialog: Dialog = Dialog(context)

    fun showProgress(title: String, message: String) {
        mDialog.setContentView(R.layout.dialog_cancel_booking_offer)
        // Back presses and outside touches cannot close it, so the only ways out are the button
        // listeners and dismiss.
        mDialog.setCancelable(false)
         //for making the background transparent
        val window = mDialog.window!!
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)

        val titleTV: AppCompatTextView = mDialog.findViewById(R.id.dialog_title)
        val messageTV: AppCompatTextView = mDialog.findViewById(R.id.dialog_message)
        val positiveTV: AppCompatTextView = mDialog.findViewById(R.id.positive_button)
        positiveTV.text= positiveTitle
        val negativeTV: AppCompatTextView = mDialog.findViewById(R.id.negative_button)
        val cancellationRecyclerView: RecyclerView = mDialog.findViewById(R.id.cancellation_recycler_view)
        // The adapter starts with an empty list, and the reasons are handed to it by swapAllItems
        // after it is attached below.
        var adapter: CancellationAdapter =CancellationAdapter(listOf()){item:Int, cancellationReason:CancellationReasonResponse->}
        // A new dialog starts with no reason chosen (the selection is shared by every adapter).
        CancellationAdapter.cancellationId = ""

        // Two columns, so five reasons, for example, lay out as three rows with the last one half
        // filled.
        cancellationRecyclerView.layoutManager =  GridLayoutManager(context,2)
        cancellationRecyclerView.adapter=adapter
        adapter.swapAllItems(cancellationList)

        // An empty negativeTitle hides the negative button, which leaves a single-button dialog.
        if(negativeTitle.isNotEmpty()) negativeTV.text=negativeTitle else negativeTV.visibility=View.GONE
        positiveTV.setOnClickListener {
            // An empty id means no radio button has been clicked since the reset above, so a toast
            // is shown and the listener is not called.
            if(CancellationAdapter.cancellationId.isNotEmpty()){
                positiveListener(CancellationAdapter.cancellationId)
            }else{
                DeviceUtils.showToastMessage(context,context.getString(R.string.please_select_your_cancellation_reason_tag))
            }

        }
        negativeTV.setOnClickListener { negativeListener() }
        titleTV.text = title
        messageTV.text = message

        mDialog.create()
        mDialog.show()

    }

    /**
     * The Dialog object is kept, so showProgress can be called again after this.
     */
    fun dismiss() {
        mDialog.dismiss()
    }

}
