package com.zoho.desk.ticket.utils

import android.os.Parcel
import android.os.Parcelable

import com.zoho.desk.provider.tickets.ZDTicket

/**
 * Configuration of the ticket detail: ticket, when given (e.g. the list row tapped), fills the header
 * at once while the full detail loads.
 */
class ZDTicketDetailConfig() : Parcelable {

    var ticket: ZDTicket? = null

    constructor(ticket: ZDTicket?) : this() {
        this.ticket = ticket
    }

    constructor(parcel: Parcel) : this() {
        ticket = parcel.readParcelable(ZDTicket::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ticket, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketDetailConfig> {
        override fun createFromParcel(parcel: Parcel): ZDTicketDetailConfig {
            return ZDTicketDetailConfig(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketDetailConfig?> {
            return arrayOfNulls(size)
        }
    }
}
