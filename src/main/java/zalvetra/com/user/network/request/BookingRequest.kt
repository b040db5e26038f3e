/*
 * Gson request body with an Int booking id. Without annotations, source and carId use their Kotlin
 * names as JSON keys by default.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class BookingRequest(
        val source: String,
        @SerializedName("booking_id")
        val bookingId: Int,
        val carId: Int
)
