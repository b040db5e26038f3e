/*
 * Gson request body naming a city, with is_airport and type also sent as strings.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

/**
 * isAirport is a String, so the caller picks its text.
 */
data class RouteRequest(
    @field:SerializedName("source")
    val source: String,
    @field:SerializedName("city")
    val city: String,
    @field:SerializedName("is_airport")
    val isAirport: String,
    @field:SerializedName("type")
    val type: String
)
