/*
 * Holds an id and a name that Gson fills from JSON and that Android can pass between components as
 * a Parcelable.
 */
package com.zoho.desk.provider.agents

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class ZDIdNamePair constructor(): Parcelable{

    @SerializedName("id")
    var id = ""

    @SerializedName("name")
    var name = ""

    /**
     * Reads the fields in the same order that writeToParcel writes them: id first, then name.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this creator to rebuild pairs and arrays of pairs from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ZDIdNamePair> {
        override fun createFromParcel(parcel: Parcel): ZDIdNamePair {
            return ZDIdNamePair(parcel)
        }

        override fun newArray(size: Int): Array<ZDIdNamePair?> {
            return arrayOfNulls(size)
        }
    }
}
