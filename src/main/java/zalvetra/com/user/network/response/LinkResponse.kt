/*
 * Holds the receipt, final receipt and track strings, which Gson maps from their JSON keys.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class LinkResponse(
        @SerializedName("receipt") val receipt:String,
        @SerializedName("final_receipt") val finalReceipt:String,
        @SerializedName("track") val track:String

)
