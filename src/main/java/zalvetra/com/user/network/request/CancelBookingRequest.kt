/*
 * Carries booking and booker ids, a source and a reason id; Gson sends reasonId under
 * cancellation_reason_id.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class CancelBookingRequest(
    @SerializedName("booking_id")
    val bookingId: String,
    @SerializedName("booker_id")
    val bookerId: String,
    @SerializedName("source")
    val source: String,
    @SerializedName("cancellation_reason_id")
    val reasonId: String
)
