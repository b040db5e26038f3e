package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Channel facts of a ticket; isTopicDeleted tells whether a forum ticket's topic is gone (null when
 * the ticket is not from a forum).
 */
open class ZDChannelRelatedInfo() : Parcelable {

    @SerializedName("isTopicDeleted")
    var isTopicDeleted: Boolean? = null

    constructor(parcel: Parcel) : this() {
        isTopicDeleted = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(isTopicDeleted)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDChannelRelatedInfo> {
        override fun createFromParcel(parcel: Parcel): ZDChannelRelatedInfo {
            return ZDChannelRelatedInfo(parcel)
        }

        override fun newArray(size: Int): Array<ZDChannelRelatedInfo?> {
            return arrayOfNulls(size)
        }
    }
}
