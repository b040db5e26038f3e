/*
 * Closes the update dialog held by the activity, then opens the app's Play Store listing through
 * an ACTION_VIEW intent.
 */
package zalvetra.com.user.feature.homepage

import android.content.Intent
import android.net.Uri

class ForceUpdateDismissAction(private val activity: HomePageActivity) : () -> Unit{
    override fun invoke() {
        activity.forceUpdateDialog.dismiss()
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=zalvetra.com.user&hl=en_GB")
            )
        )
    }

}
