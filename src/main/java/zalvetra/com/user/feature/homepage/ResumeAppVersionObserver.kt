package zalvetra.com.user.feature.homepage

import androidx.lifecycle.Observer
import com.google.android.play.core.install.model.UpdateAvailability
import zalvetra.com.user.R
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.utils.ForceUpdateDialog

/**
 * Same check as AppVersionObserver, but uses the resume dialog actions and the download_note text.
 */
class ResumeAppVersionObserver(val activity: HomePageActivity):
    Observer<Resource<DataResponse<Any>>> {
    override fun onChanged(resource: Resource<DataResponse<Any>>) {
        if (resource.isSuccess) {
            val currentVersion = "5.1".toDouble()
            // Success is assumed to carry data. A null payload throws here, outside the try.
            val serverVersionCode = resource.data!!.versionCode.toDouble()

            if (serverVersionCode > currentVersion) {
                try {
                    // A null or unfinished appUpdateInfoTask throws here, so the catch skips the
                    // dialog entirely.
                    println("app update info complete"+activity.appUpdateInfoTask!!.isComplete+"  "+activity.appUpdateInfoTask!!.result.updateAvailability())
                    // Stored on the activity so ResumeForceUpdateDismissAction can dismiss this
                    // same dialog.
                    activity.forceUpdateDialog = ForceUpdateDialog(
                        activity,
                        ResumeForceUpdateDismissAction(activity),
                        ResumeForceUpdateLaterAction,
                        "Update", "Later")
                    activity.forceUpdateDialog.showProgress(
                        "Update Available",
                        activity.getString(R.string.download_note)
                    )

                } catch (e: Exception) {
                    println("exceptiom for update is in if"+e.message+" "+e.localizedMessage+" "+e.cause)
                    e.printStackTrace()
                }

            } else {
                val latestAppVersion = HomePageActivity.latestAppVersion
                // Reduce longer version strings to their first two parts
                val version = if (latestAppVersion.isNotEmpty() && latestAppVersion.length > 3) {
                    (latestAppVersion.split("\\.".toRegex())
                        .toTypedArray()[0] + "." + latestAppVersion.split("\\.".toRegex())
                        .toTypedArray()[1])
                } else {
                    latestAppVersion
                }

                if (latestAppVersion.isNotEmpty()) {
                    try {
                        // Example: "5.2.0" becomes "5.2" and passes. "5.1.3" becomes "5.1" and
                        // does not.
                        if (version.toDouble() > "5.1".toDouble()) {
                            // Reading result before the Play task has completed throws, and the
                            // catch then skips the prompt.
                            if (activity.appUpdateInfoTask!!.result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                                activity.showLatestVersionAvailable()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

}
