/*
 * Gson sends source, booking_id and type; callers may leave out type because it has a default.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class CancelReasonRequest(
    @SerializedName("source")
    val source: String,
    @SerializedName("booking_id")
    val bookingId: String,
    @SerializedName("type")
    val type: String = ""
)
