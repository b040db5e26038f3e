package com.zoho.desk.provider.tickets

import com.google.gson.annotations.SerializedName

/**
 * Who last wrote a ticket's resolution.
 */
open class ZDResolutionAuthor {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("name")
    var name: String? = null
}
