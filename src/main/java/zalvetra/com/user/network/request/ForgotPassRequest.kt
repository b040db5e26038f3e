/*
 * Request body sending the phone number under the customer_mobile_number key.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class ForgotPassRequest(
    @SerializedName("customer_mobile_number")
    val phoneNumber: String
)
