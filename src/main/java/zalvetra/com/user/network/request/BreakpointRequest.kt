/*
 * Gson serializes source, start and end price and breaks, all strings, under their snake_case
 * SerializedName keys.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class BreakpointRequest(
    @SerializedName("source")
    val source: String,
    @SerializedName("start_price")
    val startPrice: String,
    @SerializedName("end_price")
    val endPrice: String,
    @SerializedName("breaks")
    val breaks: String
)
