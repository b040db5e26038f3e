/*
 * Request body sending the application type and source under the application_type and source keys.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class LatestVersionRequest(
    @SerializedName("application_type") val applicationType: String,
    @SerializedName("source") val source: String
)
