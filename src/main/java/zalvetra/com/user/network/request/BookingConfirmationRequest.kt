/*
 * Gson request body that pairs a booking id with a mobile number and a source, all sent as
 * strings.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class BookingConfirmationRequest(
        @SerializedName("source")
        val source: String,
        @SerializedName("booking_id")
        val bookingId: String,
        @SerializedName("mobile")
        val mobile: String
)
