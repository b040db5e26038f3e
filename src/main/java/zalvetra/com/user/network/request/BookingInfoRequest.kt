/*
 * Gson request body holding only a source and a string booking id.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class BookingInfoRequest(
        @SerializedName("source")
        val source: String,
        @SerializedName("booking_id")
        val bookingId: String
)
