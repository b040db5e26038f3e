/*
 * Holds the conversation view's state and carries it through a Parcel. writeToParcel and the
 * Parcel constructor must handle the fields in the same order: orgId, ticketId, config,
 * conversationList, currentType by its name, then the thread map. A new instance starts with empty
 * ids, an empty list, the CONVERSATION type and a config whose abilities are all off.
 */
package com.zoho.desk.ticket.conversation

import android.os.Parcel
import android.os.Parcelable

import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDThreadDetail

/**
 * State of the conversation view: the ticket, the entries shown, which kind is shown, and the full
 * threads fetched so far by id.
 */
class ZDConversationDataSource() : Parcelable {

    var orgId: String = ""
    var ticketId: String = ""
    var config: ZDConversationConfig = ZDConversationConfig.ZDBuilder().build()
    var conversationList: ArrayList<ZDConversation> = ArrayList()
    var currentType: ZDConversationView.CONVERSATION = ZDConversationView.CONVERSATION.CONVERSATION
    var mThreadContentMap: HashMap<String, ZDThreadDetail> = HashMap()

    constructor(parcel: Parcel) : this() {
        // A null read back becomes "", the same as the default.
        orgId = parcel.readString() ?: ""
        ticketId = parcel.readString() ?: ""
        // A null parcelable keeps the default config, whose abilities are all off.
        config = parcel.readParcelable(ZDConversationConfig::class.java.classLoader) ?: config
        conversationList = parcel.readArrayList(ZDConversation::class.java.classLoader) as ArrayList<ZDConversation>
        // A null name falls back to the default type; a name that matches no CONVERSATION constant
        // makes valueOf throw IllegalArgumentException.
        currentType = ZDConversationView.CONVERSATION.valueOf(parcel.readString() ?: currentType.name)
        // readMap fills the existing map made by the primary constructor instead of replacing it.
        parcel.readMap(mThreadContentMap as MutableMap<Any?, Any?>, ZDThreadDetail::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orgId)
        parcel.writeString(ticketId)
        parcel.writeParcelable(config, flags)
        parcel.writeList(conversationList as List<Any?>)
        parcel.writeString(currentType.name)
        parcel.writeMap(mThreadContentMap as Map<Any?, Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDConversationDataSource> {
        override fun createFromParcel(parcel: Parcel): ZDConversationDataSource {
            return ZDConversationDataSource(parcel)
        }

        override fun newArray(size: Int): Array<ZDConversationDataSource?> {
            return arrayOfNulls(size)
        }
    }
}
