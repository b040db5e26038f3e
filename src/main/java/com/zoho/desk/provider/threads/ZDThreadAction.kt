package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A call a thread offers: rel names it (e.g. "send"), href is the path to call, relative to the base
 * URL, and method the HTTP method.
 */
open class ZDThreadAction() : Parcelable {

    @SerializedName("rel")
    var rel: String = ""
    @SerializedName("href")
    var href: String = ""
    @SerializedName("method")
    var method: String = ""

    constructor(parcel: Parcel) : this() {
        rel = parcel.readString() ?: ""
        href = parcel.readString() ?: ""
        method = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rel)
        parcel.writeString(href)
        parcel.writeString(method)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDThreadAction> {
        override fun createFromParcel(parcel: Parcel): ZDThreadAction {
            return ZDThreadAction(parcel)
        }

        override fun newArray(size: Int): Array<ZDThreadAction?> {
            return arrayOfNulls(size)
        }
    }
}
