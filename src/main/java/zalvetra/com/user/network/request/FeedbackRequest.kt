/*
 * Gson request body for rating a booking; every field, rating included, is a string sent under its
 * snake_case key.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class FeedbackRequest(
    @SerializedName("source") val source: String,
    @SerializedName("booking_id") val bookingId: String,
    @SerializedName("rating") val rating: String,
    @SerializedName("car_id") val carId: String,
    @SerializedName("feedback") val feedback: String
)
