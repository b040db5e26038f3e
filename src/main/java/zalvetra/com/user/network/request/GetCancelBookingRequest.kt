/*
 * Request body holding only the customer id, sent under the customer_id key.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class GetCancelBookingRequest(
    @SerializedName("customer_id") val customerId: String
)
