/*
 * Request body carrying a url, a user id and a type, all strings, under snake_case keys.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class GenerateUrlRequest(
    @SerializedName("url") val url: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("type") val type: String
)
