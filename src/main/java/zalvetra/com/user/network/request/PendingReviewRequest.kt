/*
 * Gson request body that pairs a customer id with a source string, with both fields required.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class PendingReviewRequest(


        @SerializedName("customer_id")
        val customerId: String,

        @SerializedName("source")
        val source: String
)
