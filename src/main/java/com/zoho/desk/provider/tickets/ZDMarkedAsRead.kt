/*
 * Gson fills isRead from the reply; an absent key leaves false.
 */
package com.zoho.desk.provider.tickets

import com.google.gson.annotations.SerializedName

/**
 * Answer to markTicketAsRead.
 */
open class ZDMarkedAsRead {
    @SerializedName("isRead")
    var isRead: Boolean = false
}
