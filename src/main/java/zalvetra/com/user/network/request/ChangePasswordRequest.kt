/*
 * Carries a customer's current and new password, which Gson serializes under the snake_case keys
 * given.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequest(
    @SerializedName("customer_id")
    val customerId: String,
    @SerializedName("customer_new_password")
    val customerNewPassword: String,
    @SerializedName("customer_current_password")
    val customerCurrentPassword: String
)
