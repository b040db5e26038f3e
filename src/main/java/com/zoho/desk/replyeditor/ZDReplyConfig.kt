/*
 * Carries the ticket, thread, thread id and profile that a reply starts from. It can be passed
 * through an Android Parcel or assembled step by step with the nested builder. The parcel holds
 * only ticket, thread and threadId, in that order, and the Parcel constructor reads them back in
 * the same order. permission is filled only through the four-argument constructor or the builder.
 */
package com.zoho.desk.replyeditor

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.tickets.ZDTicketDetail

class ZDReplyConfig() : Parcelable{

    var ticket : ZDTicketDetail? = null
    var thread : ZDThreadDetail? = null
    var permission : ZDProfile? = null
    var threadId : String = ""

    /**
     * Parcel reads are positional, so any change to the write order in writeToParcel must be
     * mirrored here.
     */
    constructor(parcel: Parcel) : this() {
        ticket = parcel.readParcelable(ZDTicketDetail::class.java.classLoader)
        thread = parcel.readParcelable(ZDThreadDetail::class.java.classLoader)
        // writeToParcel always writes the non-null threadId, so the !! holds for parcels it
        // produced; a null string here would throw.
        threadId = parcel.readString()!!
    }

    constructor(ticket: ZDTicketDetail?, thread: ZDThreadDetail?, threadId : String, permission : ZDProfile?):this(){
        this.ticket = ticket
        this.thread = thread
        this.threadId = threadId
        this.permission = permission
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ticket, flags)
        parcel.writeParcelable(thread, flags)
        parcel.writeString(threadId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDReplyConfig> {
        override fun createFromParcel(parcel: Parcel): ZDReplyConfig {
            return ZDReplyConfig(parcel)
        }

        override fun newArray(size: Int): Array<ZDReplyConfig?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each setter returns the same builder so calls can be chained. Anything not set reaches build
     * as null, or as an empty thread id.
     */
    class ZDBuilder(){
        private var ticket : ZDTicketDetail? = null
        private var thread : ZDThreadDetail? = null
        var permission : ZDProfile? = null
        private var threadId : String = ""

        fun setTicket(ticket: ZDTicketDetail) : ZDBuilder{
            this.ticket = ticket
            return this
        }

        fun setThread(thread: ZDThreadDetail) : ZDBuilder{
            this.thread = thread
            return this
        }

        fun setThreadId(threadId: String) : ZDBuilder{
            this.threadId = threadId
            return this
        }

        fun setPermission_2(permission: ZDProfile) : ZDBuilder {
            this.permission = permission
            return this
        }

        fun build() : ZDReplyConfig{
            return ZDReplyConfig(ticket, thread, threadId, permission)
        }
    }


}
