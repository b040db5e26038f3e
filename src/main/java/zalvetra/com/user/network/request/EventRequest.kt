/*
 * Groups source, customer id and user type into one Gson payload under snake_case keys.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class EventRequest(
    @SerializedName("source")
    val source: String,
    @SerializedName("customer_id")
    val customerId: String,
    @SerializedName("user_type")
    val userType: String
)
