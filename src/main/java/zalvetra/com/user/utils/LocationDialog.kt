/*
 * Shows a fixed, non-cancelable two-button dialog from dialog_location_layout and forwards each
 * button tap to its constructor lambda. The Dialog is created along with the object, and
 * showProgress lays it out and shows it. The buttons don't close it, so the caller must call
 * dismiss.
 */
package zalvetra.com.user.utils

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import zalvetra.com.user.R

class LocationDialog(val context: Context, private val positiveListener: () -> Unit, private val negativeListener: () -> Unit) {

    private var mDialog: Dialog = Dialog(context)

    fun showProgress() {
        mDialog.setContentView(R.layout.dialog_location_layout)
        mDialog.setCancelable(false)
        mDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val positiveButton =
            mDialog.findViewById(R.id.positive_button) as AppCompatButton
        val negativeButton =
            mDialog.findViewById(R.id.negative_button) as AppCompatButton
        // The window background is transparent so that only the layout's own background shows.
        mDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        positiveButton.setOnClickListener {
            positiveListener.invoke()
        }
        negativeButton.setOnClickListener {
            negativeListener.invoke()
        }
        mDialog.create()
        mDialog.show()
    }

    fun dismiss() {
        mDialog.dismiss()
    }
}
