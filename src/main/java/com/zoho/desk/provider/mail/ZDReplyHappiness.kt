package com.zoho.desk.provider.mail

import com.google.gson.annotations.SerializedName

/**
 * The customer happiness rating block (HTML) that replies of a department carry.
 */
open class ZDReplyHappiness {
    @SerializedName("linkHolder")
    var linkHolder: String? = null
}
