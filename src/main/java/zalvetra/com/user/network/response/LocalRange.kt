/*
 * Holds a numeric range with its per-hour and per-km extra charges and a comparison rate. Every
 * field except range is a String, and the class is Serializable.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LocalRange(

        @SerializedName("range") val range:Double,
        @SerializedName("Additonal_charges_per_hours") val additionalChargesHour:String,
        @SerializedName("Additonal_charges_per_km") val additionalChargesKm:String,
        @SerializedName("rate_to_compare") val rateToCompare:String
):Serializable
