/*
 * Shows a reusable message dialog with a transparent window background, a caller-supplied title
 * and message, and one or two buttons. Unlike CancelDialog, it stays cancelable by the platform
 * default. Its positive button calls positiveListener without any check. Neither button closes the
 * dialog, so callers must use dismiss.
 */
package zalvetra.com.user.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import zalvetra.com.user.R

class CustomDialog (val context: Context, private val positiveListener: ()-> Unit, private val negativeListener: ()-> Unit,
    private val positiveTitle: String, private val negativeTitle: String) {

    /**
     * Each instance creates this once, and every showProgress call replaces its content view and
     * rebinds its listeners.
     */
    private var mDialog: Dialog = Dialog(context)

    fun showProgress(title: String, message: String) {
        mDialog.setContentView(R.layout.item_custom_dialog_layout)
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
        // An empty negativeTitle hides the negative button.
        if(negativeTitle.isNotEmpty()) negativeTV.text=negativeTitle else negativeTV.visibility=View.GONE
        positiveTV.setOnClickListener { positiveListener() }
        negativeTV.setOnClickListener { negativeListener() }
        titleTV.text = title
        messageTV.text = message

        mDialog.create()
        mDialog.show()

    }

    fun dismiss() {
        mDialog.dismiss()
    }

}
