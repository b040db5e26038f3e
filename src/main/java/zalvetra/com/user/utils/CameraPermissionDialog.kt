/*
 * Shows a camera-permission dialog that cannot be cancelled and forwards its two button taps to
 * the positive and negative lambdas. Neither button closes the dialog, so callers must call
 * dismiss() themselves, for example from inside those lambdas. showProgress sets the content, size
 * and listeners each time it runs.
 */
package zalvetra.com.user.utils

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton

import zalvetra.com.user.R

class CameraPermissionDialog(
    val context: Context,
    private val positiveListener: () -> Unit,
    private val negativeListener: () -> Unit
) {
    private var mDialog: Dialog = Dialog(context)

    fun showProgress() {
        mDialog.setContentView(R.layout.dialog_camera_permission)
        mDialog.setCancelable(false)
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        mDialog.window!!.setLayout(width, height)
        mDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val ok = mDialog.findViewById<AppCompatButton>(R.id.positive_button)
        val neutral = mDialog.findViewById<AppCompatButton>(R.id.negative_button)
        // The lambda runs on every tap for as long as the dialog stays open, so repeated taps call
        // it repeatedly.
        ok.setOnClickListener {
            positiveListener.invoke()
        }
        neutral.setOnClickListener {
            negativeListener.invoke()
        }
        mDialog.create()
        mDialog.show()

    }

    /**
     * This is the only way to close the dialog, since it cannot be cancelled and neither button
     * dismisses it.
     */
    fun dismiss() {
        mDialog.dismiss()
    }
}
