/*
 * Wraps a single link string, serialized by Gson under key link.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class ShortUrlRequest(
    @field:SerializedName("link")
    val link: String
)
