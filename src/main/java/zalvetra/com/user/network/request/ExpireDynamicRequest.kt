/*
 * Pairs a source with an id under matching Gson keys.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class ExpireDynamicRequest(
    @SerializedName("source")
    val source: String,
    @SerializedName("id")
    val id: String
)
