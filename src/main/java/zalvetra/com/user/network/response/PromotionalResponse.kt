/*
 * Gson fills one promotional entry from JSON keys, and only image can be reassigned afterwards.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

/**
 * Gson does not enforce the non-null types, so a missing key still leaves null.
 */
data class PromotionalResponse(
    @SerializedName("id") val id: String,
    @SerializedName("image") var image: String,
    @SerializedName("url") val url: String,
    @SerializedName("type") val type: String
)
