/*
 * Closes the dialog it holds when the attached view is clicked.
 */
package zalvetra.com.user.feature.homepage

import android.app.Dialog
import android.view.View

class ShareDismissListener(private val dialog: Dialog):View.OnClickListener{
    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
