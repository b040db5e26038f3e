/*
 * Holds a booking id and total payment as strings; only totalPayment can be reassigned.
 */
package zalvetra.com.user.network.model

import com.google.gson.annotations.SerializedName

data class PricingArrayAfterRide (
    @SerializedName("total_payment")
    var totalPayment: String,
    @SerializedName("booking_id")
    val bookingId: String
)
