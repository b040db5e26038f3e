package com.zoho.desk.provider.roles

import com.google.gson.annotations.SerializedName

/**
 * A role; reportsTo is the id of the role above it, or null at the top.
 */
open class ZDRole {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("name")
    var name: String? = null
    @SerializedName("reportsTo")
    var reportsTo: String? = null
}
