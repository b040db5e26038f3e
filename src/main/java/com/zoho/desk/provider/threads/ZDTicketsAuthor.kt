/*
 * Holds the author of a thread or comment, filled from JSON and parcelled as five strings. The
 * Parcel constructor reads id, name, email, photoURL and type in the order writeToParcel writes
 * them, so a field added to one method must go in the same place in the other.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Who wrote a thread or comment: an agent or a contact (type "AGENT" or "END_USER").
 */
open class ZDTicketsAuthor() : Parcelable {

    @SerializedName("id")
    var id: String = ""
    @SerializedName("name")
    var name: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("photoURL")
    var photoURL: String? = null
    @SerializedName("type")
    var type: String? = null

    constructor(parcel: Parcel) : this() {
        // A null id read back becomes "", which keeps the non-null property valid; the other four
        // stay nullable.
        id = parcel.readString() ?: ""
        name = parcel.readString()
        email = parcel.readString()
        photoURL = parcel.readString()
        type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(photoURL)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketsAuthor> {
        override fun createFromParcel(parcel: Parcel): ZDTicketsAuthor {
            return ZDTicketsAuthor(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketsAuthor?> {
            return arrayOfNulls(size)
        }
    }
}
