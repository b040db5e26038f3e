/*
 * Gson request body with the same three fields and JSON keys as ActiveBookingRequest, declared
 * here with customer id first and source last.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class AllActiveUpcomingBookingRequest (

        @SerializedName("customer_id")
        val customerId : String,

        @SerializedName("user_type")
        val userType : String,

        @SerializedName("source")
        val source : String
)
