/*
 * Holds a blueprint owner's id and type as parsed by Gson, and moves them across a Parcel as two
 * strings written and read in the same order, id then type.
 */
package com.zoho.desk.provider.blueprint

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Who may perform a blueprint transition.
 */
open class ZDBluePrintOwners() : Parcelable {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("type")
    var type: String = ""

    constructor(parcel: Parcel) : this() {
        // A null string read back from the parcel becomes "", so both fields stay non-null after
        // unparceling just as their defaults are.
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

    companion object CREATOR : Parcelable.Creator<ZDBluePrintOwners> {
        override fun createFromParcel(parcel: Parcel): ZDBluePrintOwners {
            return ZDBluePrintOwners(parcel)
        }

        override fun newArray(size: Int): Array<ZDBluePrintOwners?> {
            return arrayOfNulls(size)
        }
    }
}
