/*
 * Gson body sending a booking id with a confirmation reason text and its id.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

/**
 * carId is the only var and the only Int, so it is written as a JSON number and can change after
 * construction.
 */
data class SubmitReasonRequest(
    @field:SerializedName("source")
    val source: String,
    @field:SerializedName("booking_id")
    val bookingId:String,
    @field:SerializedName("confirmation_reason")
    val reason:String,
    @field:SerializedName("confirmation_reason_id")
    val reasonId:String,
    @field:SerializedName("car_id")
    var carId:Int
)
