/*
 * Holds the editable state of a reply: identifiers, addresses, attachments, per-channel content
 * and mail settings. Assigning config feeds ticket, then thread, then threadId, and the ticket and
 * thread setters fill ticketId, threadId and currentChannel from those objects. Only the string
 * and flag fields plus mailConfig and signature go through the parcel. A restored instance
 * therefore starts with null ticket and thread and with empty lists and content.
 */
package com.zoho.desk.replyeditor

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.agentsignature.ZDAgentSignature
import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.mail.ZDMailConfigurations
import com.zoho.desk.provider.mail.ZDMailReplyAddress
import com.zoho.desk.provider.mail.ZDReplyHappiness
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.tickets.ZDTicketDetail

class ZDReplyDataSource() : Parcelable {

    var orgId : String = ""
    var departmentId : String = ""
    var ticketId : String = ""
    // Takes the ticket id and channel from the ticket unless they are already known
    var ticket : ZDTicketDetail? = null
        set(value) {
            field = value
            // A ticket id that is already set, for example from a parcel, wins over the ticket's
            // own id.
            if(ticketId.isEmpty()){
                ticketId = value?.id ?: ""
            }
            // The ticket's channel is taken only while neither a thread nor a thread id is known;
            // otherwise currentChannel is left as it is.
            if(thread == null && threadId.isEmpty()){
                currentChannel = value?.channel ?: ""
            }
        }
    var threadId : String = ""

    var permission: ZDProfile? = null
    var currentAgentName = ""
    var fromAddressList = ArrayList<ZDMailReplyAddress>()
    var fromAddressIndex = 0
    var toAddressList = ArrayList<ZDMailObj>()
    var ccAddressList = ArrayList<ZDMailObj>()
    var bccAddressList = ArrayList<ZDMailObj>()
    var attachmentList = ArrayList<ZDAttachment>()
    var happiness : ZDReplyHappiness? = null
    var isPrivate = true
    var contentMap = HashMap<String, String>()
    var actionType = ""
    var isSaved = true
    // Keeps the current thread id and channel when content already exists for that channel
    var thread : ZDThreadDetail? = null
        set(value) {
            field = value
            // When threadId is known and contentMap already has content for currentChannel, the
            // thread object still changes but threadId and currentChannel are kept.
            if(threadId.isNotEmpty() && !contentMap[currentChannel].isNullOrEmpty()){
                return
            }
            currentChannel = value?.channel ?: ""
            threadId = value?.id ?: ""
        }
    var config = ZDReplyConfig()
        set(value) {
            // Order matters here. The ticket setter runs while thread may still be null, then the
            // thread setter can replace the channel and id, and finally config.threadId overwrites
            // threadId. For a new instance given a ticket on channel A and thread t1 on channel B,
            // currentChannel ends as B.
            field = value
            ticket = value.ticket
            thread = config.thread
            threadId = config.threadId
        }
    var currentChannel : String = ""
    var secondaryContact : ArrayList<ZDMailObj> = ArrayList()
    var mailConfig : ZDMailConfigurations? = null
    var signature : ZDAgentSignature? = null


    constructor(parcel: Parcel) : this() {
        // Reads follow the order in writeToParcel exactly. Each string was written from a non-null
        // field, so the !! holds for parcels made here.
        orgId = parcel.readString()!!
        departmentId = parcel.readString()!!
        ticketId = parcel.readString()!!
        threadId = parcel.readString()!!
        isPrivate = parcel.readByte() != 0.toByte()
        actionType = parcel.readString()!!
        isSaved= parcel.readByte() != 0.toByte()
        currentChannel = parcel.readString()!!
        mailConfig = parcel.readParcelable(ZDMailConfigurations::class.java.classLoader)
        signature = parcel.readParcelable(ZDAgentSignature::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orgId)
        parcel.writeString(departmentId)
        parcel.writeString(ticketId)
        parcel.writeString(threadId)
        parcel.writeByte(if (isPrivate) 1 else 0)
        parcel.writeString(actionType)
        parcel.writeByte(if (isSaved) 1 else 0)
        parcel.writeString(currentChannel)
        parcel.writeParcelable(mailConfig, flags)
        parcel.writeParcelable(signature, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDReplyDataSource> {
        override fun createFromParcel(parcel: Parcel): ZDReplyDataSource {
            return ZDReplyDataSource(parcel)
        }

        override fun newArray(size: Int): Array<ZDReplyDataSource?> {
            return arrayOfNulls(size)
        }
    }


}
