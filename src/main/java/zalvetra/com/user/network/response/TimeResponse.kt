/*
 * Gson reads default_time and default_date from JSON as plain, unparsed Strings.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class TimeResponse(
    @SerializedName("default_time") val time: String,
    @SerializedName("default_date") val date: String
)
