/*
 * Gson maps the JSON key city_name onto the cityName property.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class RouteResponse(
    @SerializedName("city_name") val cityName: String
)
