/*
 * Reacts to a version-check response by deciding whether the home page activity should show an
 * update prompt. If the server's version code is newer than the built-in 5.1, it stores a new
 * ForceUpdateDialog on the activity and shows it. Otherwise it compares the activity's static
 * latestAppVersion against 5.1. When that is newer, it waits on the activity's Play update-info
 * task and then calls showLatestVersionAvailable. A failed resource causes no action.
 */
package zalvetra.com.user.feature.homepage

import androidx.lifecycle.Observer
import com.google.android.play.core.install.model.UpdateAvailability
import zalvetra.com.user.R
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.utils.ForceUpdateDialog

class AppVersionObserver(private val activity: HomePageActivity) :
    Observer<Resource<DataResponse<Any>>> {
    /**
     * Compares dotted versions part by part and treats missing or non-numeric parts as 0. For
     * example, "5.2" against "5.1" gives true at the second part, while "5.1.0" against "5.1" is
     * equal throughout and gives false.
     */
    private fun isNewerVersion(server: String, current: String): Boolean {
        val s = server.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val c = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(s.size, c.size)) {
            val a = s.getOrElse(i) { 0 }
            val b = c.getOrElse(i) { 0 }
            if (a != b) return a > b
        }
        return false
    }

    override fun onChanged(resource: Resource<DataResponse<Any>>) {
        if (resource.isSuccess) {
            // These parsed values feed only the log line below; the decision itself uses the
            // string comparison in isNewerVersion.
            val currentVersion = "5.1".toDouble()
            val serverVersionCode = resource.data!!.versionCode.toDouble()
            println("server app version" + serverVersionCode + "++current app versoion" + currentVersion)


            if (isNewerVersion(resource.data!!.versionCode, "5.1")) {
                try {

                    // The dialog is kept on the activity so that ForceUpdateDismissAction can
                    // dismiss it later.
                    activity.forceUpdateDialog = ForceUpdateDialog(
                        activity,
                        ForceUpdateDismissAction(activity),
                        ForceUpdateLaterAction,
                        "Update", "Later"
                    )
                    activity.forceUpdateDialog.showProgress(
                        "Update Available",
                        activity.getString(R.string.download_note_tag)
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

                        // Only the shortened version is compared here, so a stored "5.2.3" is
                        // checked as "5.2" and counts as newer.
                        if (isNewerVersion(version, "5.1")) {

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
}
