/*
 * Shows a cab-not-available dialog that cannot be cancelled; its positive button only closes it.
 * The Dialog is created along with the class, and showDialog sets its content, size and listener
 * on every call before creating and showing it.
 */
package zalvetra.com.user.utils

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton

import zalvetra.com.user.R

class CabDialog(private val context: Context) {

    private var mDialog: Dialog = Dialog(context)

    fun showDialog() {
        mDialog.setContentView(R.layout.dialog_cab_not_available)
        mDialog.setCancelable(false)
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        mDialog.window!!.setLayout(width, height)
        mDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val cancel = mDialog.findViewById<AppCompatButton>(R.id.positive_button)
        // Back presses and outside taps are disabled, so this button is the only way to close the
        // dialog.
        cancel.setOnClickListener {
            mDialog.dismiss()
        }
        mDialog.create()
        mDialog.show()

    }
}
