/*
 * Pairs a department id with a type string, read from JSON and parcelled as two strings in a fixed
 * order, id then type. If the JSON lacks a key, that property keeps its "" default.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A department a ticket is shared with (id) and the access it has (type, a ZDTicketSharedPermissions
 * name).
 */
open class ZDIdTypePair() : Parcelable {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("type")
    var type: String = ""

    constructor(parcel: Parcel) : this() {
        // Both properties are non-null, so a null string read from the parcel becomes "" instead.
        id = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDIdTypePair> {
        override fun createFromParcel(parcel: Parcel): ZDIdTypePair {
            return ZDIdTypePair(parcel)
        }

        override fun newArray(size: Int): Array<ZDIdTypePair?> {
            return arrayOfNulls(size)
        }
    }
}
