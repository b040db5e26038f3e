/*
 * Holds one cancellation reason, read from the JSON key "reasons", with is_active kept as a
 * string.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class CancellationReasonResponse(
    @SerializedName("id") val id: String,
    @SerializedName("reasons") val cancellationReason: String,
    @SerializedName("is_active") val isActive: String,
)
