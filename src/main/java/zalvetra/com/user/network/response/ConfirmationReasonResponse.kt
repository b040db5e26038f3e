/*
 * Gson maps each JSON entry here; key reasons fills the singular reason field.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class ConfirmationReasonResponse(
    @SerializedName("id")
    val id:String,

    @SerializedName("reasons")
    val reason:String,

    @SerializedName("is_active")
    val isActive:String
)
