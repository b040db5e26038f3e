/*
 * Dismisses the dialog passed to the constructor when the attached view is clicked.
 */
package zalvetra.com.user.feature.homepage

import android.app.Dialog
import android.view.View

class LatestVersionDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
