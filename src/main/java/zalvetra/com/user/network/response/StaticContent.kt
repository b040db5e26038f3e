/*
 * Gson fills this from JSON by the annotated keys; every field, isStatus and isDelete included,
 * stays an uninterpreted String.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class StaticContent(
    @SerializedName("cms_id") val contentId:String,
    @SerializedName("cms_name") val contentName:String,
    @SerializedName("cms_contenr") val content:String,
    @SerializedName("is_status") val isStatus:String,
    @SerializedName("is_delete") val isDelete:String
)
