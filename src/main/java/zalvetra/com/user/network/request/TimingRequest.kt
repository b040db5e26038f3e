/*
 * Gson request body carrying a source and a from_date, both as strings.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class TimingRequest(
    @SerializedName("source")
    val source: String,
    @SerializedName("from_date")
    val fromDate: String
)
