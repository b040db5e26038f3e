/*
 * Bundles a pricing query as a Gson body. Every value, including the rate, dates and pickup time,
 * is a String, so callers must format them before building the object.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class PriceBillingRequest(


        @SerializedName("source")
        val source: String,

        @SerializedName("band_name")
        val bandName: String,

        @SerializedName("search_type")
        val searchType: String,

        @SerializedName("from_city")
        val fromCity: String,

        @SerializedName("rate")
        val rate: String,

        @SerializedName("from_date")
        val fromDate: String,

        @SerializedName("to_date")
        val toDate: String,

        @SerializedName("pickup_time")
        val pickupTime: String,
        @SerializedName("iternary")
        val iternary: String,
        @SerializedName("route")
        val route: String,
        @SerializedName("package_name")
        val packageName: String,
        @SerializedName("only_drop")
        val onlyDrop: String
)
