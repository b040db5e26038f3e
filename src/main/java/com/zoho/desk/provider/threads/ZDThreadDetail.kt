/*
 * Models one thread of a ticket's conversation, filled by Gson from JSON and passed between
 * Android components as a Parcelable. ZDConversation writes id and type first, and writeToParcel
 * appends this class's fields after them. The Parcel constructor reads id and type itself, then
 * the rest in the same order, so the two methods must change together.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A mail or social thread of a ticket. status is e.g. "SUCCESS", "PENDING", "DRAFT" or "FAILED";
 * direction "in" or "out"; actions hold the calls the thread offers, such as sending a draft.
 */
open class ZDThreadDetail() : ZDConversation(), Parcelable {

    @SerializedName("content")
    var content: String = ""
    @SerializedName("summary")
    var summary: String? = null
    @SerializedName("to")
    var to: String? = null
    @SerializedName("cc")
    var cc: String? = null
    @SerializedName("bcc")
    var bcc: String? = null
    /**
     * The sender address arrives under fromEmailAddress; the annotation maps it onto the shorter
     * property name.
     */
    @SerializedName("fromEmailAddress")
    var from: String? = null
    @SerializedName("replyTo")
    var replyTo: String? = null
    @SerializedName("author")
    var author: ZDTicketsAuthor? = null
    @SerializedName("status")
    var status: String = ""
    @SerializedName("channel")
    var channel: String? = null
    @SerializedName("direction")
    var direction: String? = null
    /**
     * Nullable, so an absent key stays null instead of false; writeValue and readValue keep that
     * null across a parcel.
     */
    @SerializedName("isForward")
    var isForward: Boolean? = null
    @SerializedName("visibility")
    var threadVisibility: String? = null
    @SerializedName("twitterProfile")
    var twitterProfile: String? = null
    @SerializedName("createdTime")
    var createdTime: String? = null
    @SerializedName("actions")
    var actions: ArrayList<ZDThreadAction> = ArrayList()

    /**
     * Every new instance starts as type "thread", whether Gson builds it through the no-argument
     * constructor or the Parcel constructor builds it; either one then overwrites the value.
     */
    init {
        type = "thread"
    }

    /**
     * Reads value for value in the order writeToParcel writes. A null id, content or status read
     * back becomes "" because those properties are non-null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        type = parcel.readString()
        content = parcel.readString() ?: ""
        summary = parcel.readString()
        to = parcel.readString()
        cc = parcel.readString()
        bcc = parcel.readString()
        from = parcel.readString()
        replyTo = parcel.readString()
        // readParcelable yields null where writeParcelable was given a null author.
        author = parcel.readParcelable(ZDTicketsAuthor::class.java.classLoader)
        status = parcel.readString() ?: ""
        channel = parcel.readString()
        direction = parcel.readString()
        isForward = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        threadVisibility = parcel.readString()
        twitterProfile = parcel.readString()
        createdTime = parcel.readString()
        // writeList records each element's class, and this loader lets readArrayList rebuild the
        // elements as ZDThreadAction objects.
        actions = parcel.readArrayList(ZDThreadAction::class.java.classLoader) as ArrayList<ZDThreadAction>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(content)
        parcel.writeString(summary)
        parcel.writeString(to)
        parcel.writeString(cc)
        parcel.writeString(bcc)
        parcel.writeString(from)
        parcel.writeString(replyTo)
        parcel.writeParcelable(author, flags)
        parcel.writeString(status)
        parcel.writeString(channel)
        parcel.writeString(direction)
        parcel.writeValue(isForward)
        parcel.writeString(threadVisibility)
        parcel.writeString(twitterProfile)
        parcel.writeString(createdTime)
        parcel.writeList(actions as List<Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDThreadDetail> {
        override fun createFromParcel(parcel: Parcel): ZDThreadDetail {
            return ZDThreadDetail(parcel)
        }

        override fun newArray(size: Int): Array<ZDThreadDetail?> {
            return arrayOfNulls(size)
        }
    }
}
