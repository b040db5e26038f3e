package com.zoho.desk.provider.layouts

import com.google.gson.annotations.SerializedName

/**
 * The ticket form the current agent sees in a department: its sections and their fields.
 */
open class ZDLayoutDetails {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("sections")
    var sections: ArrayList<ZDLayoutSection> = ArrayList()

    fun findField(apiName: String): ZDLayoutField? =
        sections.flatMap { it.fields }.firstOrNull { it.apiName == apiName }

    open class ZDLayoutSection {
        @SerializedName("fields")
        var fields: ArrayList<ZDLayoutField> = ArrayList()
    }

    open class ZDLayoutField {
        @SerializedName("apiName")
        var apiName: String = ""
        @SerializedName("isReadOnly")
        var isReadOnly: Boolean = false
    }
}
