/*
 * Carries one route's two ends as Gson maps them from JSON: the formatted addresses, city names
 * and coordinates for each end.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

/**
 * Latitude and longitude arrive as strings, so callers must parse them before using them as
 * numbers. Gson fills these non-null properties by reflection and can leave one null when its key
 * is missing.
 */
data class OneWayRouteResponse(

    @SerializedName("route_id")
    val routeId: String,

    @SerializedName("formatted_address_from")
    val addressFrom: String,

    @SerializedName("formatted_address_to")
    val addressTo: String,

    @SerializedName("from_city")
    val fromCity: String,

    @SerializedName("to_city")
    val toCity: String,

    @SerializedName("from_city_lat")
    val fromCityLat: String,

    @SerializedName("from_city_long")
    val fromCityLong: String,

    @SerializedName("to_city_lat")
    val toCityLat: String,

    @SerializedName("to_city_long")
    val toCityLong: String


)
