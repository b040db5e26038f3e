/*
 * Gson request body pairing a customer id with a vendor id, plus source, type and status strings,
 * all under snake_case JSON keys.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class AddFavoritesRequest(
        @SerializedName("source")
        val source: String,
        @SerializedName("customer_id")
        val customerId: String,
        @SerializedName("vendor_id")
        val vendorId: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("status")
        val status: String
)
