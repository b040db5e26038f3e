/*
 * Login request body; password has no @SerializedName, so Gson keys it by its property name, while
 * the others use snake_case keys.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("from_mobile") val fromMobile: String,
    @SerializedName("mobile_no") val mobileNo: String,
    val password: String,
    @SerializedName("mob_key") val mobKey: String,
)
