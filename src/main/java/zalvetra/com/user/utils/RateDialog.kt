/*
 * Shows a non-cancelable rating prompt in one Dialog held per instance. showProgress fills the
 * dialog_rate_us layout with the title, message and button labels and shows it. Button taps only
 * call the given callbacks, and the dialog stays open until dismiss is called.
 */
package zalvetra.com.user.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import zalvetra.com.user.R

class RateDialog(
    val context: Context,
    private val positiveListener: () -> Unit,
    private val negativeListener: () -> Unit,
    private val positiveTitle: String,
    private val negativeTitle: String
) {
    private var mDialog: Dialog = Dialog(context)

    fun showProgress(title: String, message: String) {
        // Each call replaces the content view, so calling showProgress again rebuilds the views
        // and listeners on the same Dialog.
        mDialog.setContentView(R.layout.dialog_rate_us)
        mDialog.setCancelable(false)
        // The window is needed to size the dialog full-width; a null window throws.
        val window: Window = mDialog.getWindow() ?: throw NullPointerException()
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val dialogTitle: AppCompatTextView = mDialog.findViewById(R.id.dialog_title)
        val dialogMessage: AppCompatTextView = mDialog.findViewById(R.id.dialog_message)
        val positiveButton: AppCompatButton = mDialog.findViewById(R.id.positive_button)
        positiveButton.text = positiveTitle
        val negativeButton: AppCompatButton = mDialog.findViewById(R.id.negative_button)
        // An empty negativeTitle hides the negative button, leaving a single-button dialog.
        if (negativeTitle.length > 0)
            negativeButton.text = negativeTitle
        else {
            negativeButton.visibility = View.GONE
        }
        positiveButton.setOnClickListener {
            positiveListener.invoke()
        }
        negativeButton.setOnClickListener {
            negativeListener.invoke()
        }
        dialogTitle.text = title
        dialogMessage.text = message
        mDialog.create()
        mDialog.show()
    }

    fun dismiss(){
        mDialog.dismiss()
    }
}
