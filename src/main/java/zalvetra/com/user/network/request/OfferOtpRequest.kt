/*
 * Holds the OTP, customer id, mobile number and source string as a Gson request body, with every
 * field required.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class OfferOtpRequest(



        @SerializedName("source")
        val source: String,

        @SerializedName("customer_id")
        val customerId: String,

        @SerializedName("otp")
        val otp: String,

        @SerializedName("mobile")
        val mobile: String

)
