/*
 * Gson body pairing a source with a rate, kept as a string.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class TwoRangeRequest(
    @SerializedName("source")
    val source: String,
    @SerializedName("rate")
    val rate: String
)
