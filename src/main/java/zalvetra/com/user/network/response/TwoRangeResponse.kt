/*
 * Gson maps three JSON keys to Strings; lowestPrice is read from the key lowest_range.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class TwoRangeResponse(
    @SerializedName("highest_price") val highestPrice: String,
    @SerializedName("lowest_range") val lowestPrice: String,
    @SerializedName("range") val range: String
)
