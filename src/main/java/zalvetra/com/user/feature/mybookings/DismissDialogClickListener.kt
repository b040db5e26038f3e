/*
 * Closes the dialog it was built with on any click, ignoring the view.
 */
package zalvetra.com.user.feature.mybookings

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog:Dialog):View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
