/*
 * Gson request body matching ActiveBookingRequest in its fields, order and JSON keys: source,
 * customer_id and user_type.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class AllBookingsRequest (

        @SerializedName("source")
        val source : String,

        @SerializedName("customer_id")
        val customerId : String,

        @SerializedName("user_type")
        val userType : String
)
