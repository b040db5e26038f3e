/*
 * Request body carrying source and car_id, both sent as JSON strings.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

/**
 * Property cardId is written under key car_id.
 */
data class ReviewRequest(
    @field:SerializedName("source")
    val source: String,
    @field:SerializedName("car_id")
    val cardId: String
)
