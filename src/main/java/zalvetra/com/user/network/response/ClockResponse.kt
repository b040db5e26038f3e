/*
 * Holds the time value Gson reads from the JSON milliseconds key.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class ClockResponse (
    @SerializedName("milliseconds")
    val milliseconds: Long)
