/*
 * Gson body carrying user type, login id and location, each serialized as a JSON string.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class SaveLogRequest(
    @field:SerializedName("user_type")
    val userType: String,
    @field:SerializedName("login_id")
    val loginId: String,
    @field:SerializedName("location")
    val location: String
)
