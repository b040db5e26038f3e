/*
 * Shows a non-cancelable two-button dialog with a caller-given title and message, and sends each
 * button tap to a constructor lambda. One Dialog is built with the object and reused: showProgress
 * fills it in and shows it, and dismiss closes it, because neither button closes the dialog by
 * itself.
 */
package zalvetra.com.user.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import zalvetra.com.user.R

class ForceUpdateDialog(val context: Context, private val positiveListener: () -> Unit, private val negativeListener: () -> Unit, private val positiveTitle: String,private val negativeTitle: String) {

    private var mDialog: Dialog = Dialog(context)

    fun showProgress(title: String, message: String) {
        mDialog.setContentView(R.layout.dialog_force_update)
        // Back presses and outside taps are ignored, so the caller has to dismiss the dialog from
        // one of the listeners.
        mDialog.setCancelable(false)
        mDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val mDialogViewTitle =
            mDialog.findViewById(R.id.dialog_title) as AppCompatTextView
        val mDialogViewMessage =
            mDialog.findViewById(R.id.dialog_message) as AppCompatTextView
        val positiveButton =
            mDialog.findViewById(R.id.positive_button) as AppCompatButton
        positiveButton.text = positiveTitle
        val negativeButton =
            mDialog.findViewById(R.id.negative_button) as AppCompatButton
        // An empty negativeTitle hides the second button entirely, which leaves a single-action
        // dialog.
        if (negativeTitle.isNotEmpty()) {
            negativeButton.text = negativeTitle
        }else{
            negativeButton.visibility = View.GONE
        }
        // The window background is transparent so that only the layout's own drawn background is
        // visible.
        mDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        positiveButton.setOnClickListener {
            positiveListener.invoke()
        }
        negativeButton.setOnClickListener {
            negativeListener.invoke()
        }
        mDialogViewTitle.text = title
        mDialogViewMessage.text = message
        mDialog.create()
        mDialog.show()
    }

    fun dismiss() {
        mDialog.dismiss()
    }
}
