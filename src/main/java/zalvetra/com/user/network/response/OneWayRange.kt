/*
 * Holds one-way pricing figures as strings. Gson reads them from JSON using the SerializedName
 * keys, which are matched exactly as written, including their spelling.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implements Serializable so instances can be written with Java serialization. The other response
 * classes here do not.
 */
data class OneWayRange(

    @SerializedName("minimum_per_day_price")
    val minimumPerDayPrice: String,

    @SerializedName("rate_for_car_owner")
    val rateForCarOwner: String,

    @SerializedName("Additonal_charges_per_hours")
    val additionalChargesHour: String,

    @SerializedName("Additonal_charges_per_km")
    val additionalChargerKm: String

) : Serializable
