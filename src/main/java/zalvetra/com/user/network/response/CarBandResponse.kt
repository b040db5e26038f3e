/*
 * Describes a car band with its models, capacity and inclusions, all as strings.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

/**
 * Properties without SerializedName are matched to JSON keys by their own names, so renaming one
 * changes which key Gson reads.
 */
data class CarBandResponse(
    val car_band_name: String,
    val master_name: String,
    val models: String,
    val id: String,
    val image_path: String,
    @SerializedName("bags") val bags: String,
    @SerializedName("seats") val seats: String,
    @SerializedName("Includes") val includes: String,
    @SerializedName("Excludes") val excludes: String,
    @SerializedName("avaialability") val availability: String,
)
