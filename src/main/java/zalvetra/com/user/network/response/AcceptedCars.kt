/*
 * Holds one accepted car as parsed by Gson, with the ratings and the image fields all kept as
 * strings.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable lets the whole record go through Java serialization; a key missing from the JSON
 * can still leave a non-null property null, since Gson skips Kotlin's null checks.
 */
data class AcceptedCars(
    @SerializedName("model") val model: String,
    @SerializedName("car_id") val carId: String,
    @SerializedName("make") val make: String,
    @SerializedName("ratings") val ratings: String,
    @SerializedName("band_name") val bandName: String,
    @SerializedName("provider") val provider: String,
    @SerializedName("vendor_rating") val vendorRating: String,
    @SerializedName("Front") val frontImage: String,
    @SerializedName("Back") val backImage: String,
    @SerializedName("Side_left") val sideLeft: String,
    @SerializedName("Side_rigth") val sideRight: String,
    @SerializedName("Interior_Front") val interiorFrontImage: String,
    @SerializedName("Interior_Back") val interiorBackImage: String,
) : Serializable
