/*
 * Request body asking to verify an OTP for one booking from a source.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class VerifyBookingOtp(
    @SerializedName("source")
    val source: String,
    @SerializedName("booking_id")
    val bookingId: String,
    @SerializedName("otp")
    val otp: String
)
