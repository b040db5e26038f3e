/*
 * Pairs a source with a price string, which Gson maps to the JSON keys "source" and "price".
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class BreakpointOfferRequest(

    @SerializedName("source")

    val source: String,

    @SerializedName("price")

    val price: String

)
