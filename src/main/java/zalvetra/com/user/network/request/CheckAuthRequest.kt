/*
 * Holds the mobile number and email sent for an authentication check, under Gson keys.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class CheckAuthRequest(
    @SerializedName("mobile_no")
    val mobileNo: String,
    @SerializedName("email")
    val email: String
)
