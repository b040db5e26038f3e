package com.zoho.desk.provider.tickets

import com.google.gson.annotations.SerializedName

/**
 * One page of the ticket list. Stays empty when the key is absent.
 */
open class ZDTicketsList {
    @SerializedName("data")
    var data: ArrayList<ZDTicket> = ArrayList()
}
