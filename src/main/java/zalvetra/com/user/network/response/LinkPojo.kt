/*
 * Wraps a single link string that Gson reads from the JSON key link.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class LinkPojo(
        @SerializedName("link")val link: String
)
