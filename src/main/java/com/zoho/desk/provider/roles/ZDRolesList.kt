package com.zoho.desk.provider.roles

import com.google.gson.annotations.SerializedName

/**
 * All roles of the organization.
 */
open class ZDRolesList {
    @SerializedName("data")
    var data: ArrayList<ZDRole> = ArrayList()
}
