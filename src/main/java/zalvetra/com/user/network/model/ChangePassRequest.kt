/*
 * Password-change request body; each SerializedName sets the JSON key Gson uses.
 */
package zalvetra.com.user.network.model

import com.google.gson.annotations.SerializedName

data class ChangePassRequest(
  @SerializedName("mobile_no")
  val mobileNo: String,
  @SerializedName("passcode")
  val otp: String,
  @SerializedName("new_password")
  val password: String
)
