/*
 * Runs the same update check as AppVersionObserver, but compares major and minor numbers against
 * 5.1 and uses the download_note text. A newer server version code stores and shows a
 * ForceUpdateDialog wired to the Resume actions. Otherwise, the activity's static latestAppVersion
 * is cut to two parts and checked. If that is newer, showLatestVersionAvailable runs once the Play
 * update-info task succeeds.
 */
package zalvetra.com.user.feature.homepage

import androidx.lifecycle.Observer
import com.google.android.play.core.install.model.UpdateAvailability
import zalvetra.com.user.R
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.utils.ForceUpdateDialog

class ResumeAppVersionObserver(val activity: HomePageActivity):
    Observer<Resource<DataResponse<Any>>> {
    override fun onChanged(resource: Resource<DataResponse<Any>>) {
        if (resource.isSuccess) {
            if (isNewerThanCurrent(resource.data!!.versionCode)) {
                try {
                    // Reading appUpdateInfoTask.result throws if the task has not completed
                    // successfully, and the catch below then skips showing the dialog.
                    println("app update info complete"+activity.appUpdateInfoTask!!.isComplete+"  "+activity.appUpdateInfoTask!!.result.updateAvailability())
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
                        // This check sits inside the try, so a version string that cannot be
                        // parsed is caught and printed here.
                        if (isNewerThanCurrent(version)) {
                            // The prompt waits for the Play task to complete successfully.
                            activity.appUpdateInfoTask!!.addOnSuccessListener { info ->
                                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                                    activity.showLatestVersionAvailable()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * Looks only at the first two numeric parts, so "5.2" and "6.0" are newer while "5.1.9" is
     * not. A missing minor part counts as 0, and toInt throws NumberFormatException on a
     * non-numeric part.
     */
    private fun isNewerThanCurrent(version: String): Boolean {
        val parts = version.split(".").map { it.trim().toInt() }
        val major = parts[0]
        val minor = parts.getOrElse(1) { 0 }
        return major > 5 || (major == 5 && minor > 1)
    }

}
