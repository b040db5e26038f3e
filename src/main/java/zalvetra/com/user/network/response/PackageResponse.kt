/*
 * Describes one package offer mapped by Gson from JSON, with hours, kilometres and price kept as
 * strings.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys such as Package_hrs case-sensitively, so each must match the response exactly.
 */
data class PackageResponse(

    @SerializedName("package_id")
    val packageId: String,

    @SerializedName("package_title")
    val packageTitle: String,

    @SerializedName("Package_hrs")
    val packageHrs: String,

    @SerializedName("Package_Kms")
    val packageKms: String,


    @SerializedName("Package_price")
    val packagePrice: String

)
