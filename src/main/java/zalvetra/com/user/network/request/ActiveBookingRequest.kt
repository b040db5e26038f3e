/*
 * Gson request body that sends a source, a customer id and a user type under snake_case JSON keys.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class ActiveBookingRequest (

        @SerializedName("source")
        val source : String,

        @SerializedName("customer_id")
        val customerId : String,

        @SerializedName("user_type")
        val userType : String
)
