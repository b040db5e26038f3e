package com.zoho.desk.provider.datasharing

import com.google.gson.annotations.SerializedName

/**
 * The organization's data sharing rule for tickets: "public" lets every agent edit any ticket.
 */
open class ZDDataSharing {
    @SerializedName("tickets")
    var tickets: String = ""
}
