package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * An entry of a ticket's conversation: a thread (ZDThreadDetail, type "thread") or a comment
 * (ZDTicketConversationComment, type "comment"). Subclasses write their own fields after these.
 */
open class ZDConversation() : Parcelable {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("type")
    var type: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDConversation> {
        override fun createFromParcel(parcel: Parcel): ZDConversation {
            return ZDConversation(parcel)
        }

        override fun newArray(size: Int): Array<ZDConversation?> {
            return arrayOfNulls(size)
        }
    }
}
