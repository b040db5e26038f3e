/*
 * Holds a mobile number and OTP, which Gson names mobile_no and passcode.
 */
package zalvetra.com.user.network.model

import com.google.gson.annotations.SerializedName

data class OtpVerificationRequest(
    @SerializedName("mobile_no")
    val mobileNo: String,
    @SerializedName("passcode")
    val otp: String
)
