/*
 * Request body with a single string field, sent under the source key.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class LinkRequest(
    @SerializedName("source") val source: String
)
