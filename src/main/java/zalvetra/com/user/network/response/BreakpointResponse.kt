/*
 * Pairs a value with its rank, both read by Gson as strings.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class BreakpointResponse(
    @SerializedName("value") val value: String,
    @SerializedName("rank") val rank: String,
)
