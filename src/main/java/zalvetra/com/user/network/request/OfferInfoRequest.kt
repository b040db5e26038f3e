/*
 * Request body naming a booking by its string id, together with a source.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class OfferInfoRequest(
    @SerializedName("source") val source: String,
    @SerializedName("booking_id") val bookingId: String
)
