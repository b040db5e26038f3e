/*
 * Click listener that closes the given dialog, whatever view was clicked.
 */
package zalvetra.com.user.feature.mybookings

import android.app.Dialog
import android.view.View

class ChangeProviderDismissListener(private val dialog: Dialog):View.OnClickListener{
    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
