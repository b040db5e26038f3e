/*
 * Click listener that dismisses the dialog it was built with, whichever view is clicked.
 */
package zalvetra.com.user.feature.booking.carrange

import android.app.Dialog
import android.view.View

internal class BlockedUserDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
