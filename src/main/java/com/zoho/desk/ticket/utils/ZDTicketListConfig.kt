package com.zoho.desk.ticket.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * Configuration of the ticket list: from is the position (1-based) of the first ticket shown; a
 * refresh loads the list again from there.
 */
class ZDTicketListConfig() : Parcelable {

    var from: Int = 1

    constructor(from: Int) : this() {
        this.from = from
    }

    constructor(parcel: Parcel) : this() {
        from = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(from)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketListConfig> {
        override fun createFromParcel(parcel: Parcel): ZDTicketListConfig {
            return ZDTicketListConfig(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketListConfig?> {
            return arrayOfNulls(size)
        }
    }
}
