package com.zoho.desk.provider.threads

import com.google.gson.annotations.SerializedName

/**
 * One page of a ticket's conversations, threads or comments; each entry's "type" picks its class.
 */
open class ZDConversationsList {
    @SerializedName("data")
    var data: ArrayList<ZDConversation> = ArrayList()
}
