/*
 * Models one comment in a ticket's conversation, filled by Gson and carried between components as
 * a Parcelable. writeToParcel lets the parent write id and type, then appends these fields. The
 * Parcel constructor reads all of them back in that same order, so any field added to one method
 * must go in the same place in the other.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.attachments.ZDAttachment

/**
 * A comment on a ticket. mention holds the agents and teams tagged in content, each a map with
 * type ("AGENT" or "TEAM"), offSet and length into content, and id, zuid, name, firstName, lastName.
 */
open class ZDTicketConversationComment() : ZDConversation(), Parcelable {

    @SerializedName("content")
    var content: String = ""
    @SerializedName("contentType")
    var contentType: String? = null
    @SerializedName("isPublic")
    var isPublic: Boolean = false
    @SerializedName("commenter")
    var commenter: ZDTicketsAuthor? = null
    @SerializedName("commentedTime")
    var commentedTime: String? = null
    @SerializedName("attachments")
    var attachments: ArrayList<ZDAttachment> = ArrayList()
    @SerializedName("mention")
    var mention: ArrayList<Map<String, Any?>> = ArrayList()

    /**
     * New instances start as type "comment", which JSON or a parcel may then overwrite.
     */
    init {
        type = "comment"
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        type = parcel.readString()
        content = parcel.readString() ?: ""
        contentType = parcel.readString()
        // isPublic travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isPublic = parcel.readByte() != 0.toByte()
        commenter = parcel.readParcelable(ZDTicketsAuthor::class.java.classLoader)
        commentedTime = parcel.readString()
        attachments = parcel.readArrayList(ZDAttachment::class.java.classLoader) as ArrayList<ZDAttachment>
        // Each mention map was written through writeValue as a map and comes back as a HashMap.
        // Its values keep the boxed type they were written with, so a Long offset stays a Long.
        mention = parcel.readArrayList(HashMap::class.java.classLoader) as ArrayList<Map<String, Any?>>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(content)
        parcel.writeString(contentType)
        parcel.writeByte(if (isPublic) 1 else 0)
        parcel.writeParcelable(commenter, flags)
        parcel.writeString(commentedTime)
        parcel.writeList(attachments as List<Any?>)
        parcel.writeList(mention as List<Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketConversationComment> {
        override fun createFromParcel(parcel: Parcel): ZDTicketConversationComment {
            return ZDTicketConversationComment(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketConversationComment?> {
            return arrayOfNulls(size)
        }
    }
}
