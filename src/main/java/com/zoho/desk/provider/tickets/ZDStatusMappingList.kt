package com.zoho.desk.provider.tickets

import com.google.gson.annotations.SerializedName

/**
 * The statuses a department's tickets can take, each with its type ("Open", "On Hold", "Closed").
 */
open class ZDStatusMappingList {
    @SerializedName("statusMapping")
    var statusMapping: ArrayList<ZDStatusMapping> = ArrayList()

    open class ZDStatusMapping {
        @SerializedName("name")
        var name: String = ""
        @SerializedName("type")
        var type: String = ""
    }
}
