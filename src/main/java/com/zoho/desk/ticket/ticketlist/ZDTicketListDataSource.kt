/*
 * Saves the ticket list state as a Parcelable and restores it in the same order: orgId, then the
 * ticket list, then config.
 */
package com.zoho.desk.ticket.ticketlist

import android.os.Parcel
import android.os.Parcelable

import com.zoho.desk.provider.tickets.ZDTicket
import com.zoho.desk.ticket.utils.ZDTicketListConfig

/**
 * State of the ticket list: its organization, the tickets loaded so far and its configuration.
 */
class ZDTicketListDataSource() : Parcelable {

    var orgId: String = ""
    var ticketList: ArrayList<ZDTicket> = ArrayList()
    var config: ZDTicketListConfig = ZDTicketListConfig()

    constructor(parcel: Parcel) : this() {
        orgId = parcel.readString() ?: ""
        // Reads back what writeList wrote, using ZDTicket's class loader; the unchecked cast
        // assumes every element is a ZDTicket.
        ticketList = parcel.readArrayList(ZDTicket::class.java.classLoader) as ArrayList<ZDTicket>
        // A missing config falls back to a new default one.
        config = parcel.readParcelable(ZDTicketListConfig::class.java.classLoader) ?: ZDTicketListConfig()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orgId)
        // The cast matches writeList's parameter type; each ticket must be a value
        // Parcel.writeValue can store.
        parcel.writeList(ticketList as List<Any?>)
        parcel.writeParcelable(config, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketListDataSource> {
        override fun createFromParcel(parcel: Parcel): ZDTicketListDataSource {
            return ZDTicketListDataSource(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketListDataSource?> {
            return arrayOfNulls(size)
        }
    }
}
