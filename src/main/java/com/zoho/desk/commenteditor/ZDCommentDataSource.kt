package com.zoho.desk.commenteditor

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.teams.ZDTeam
import com.zoho.desk.provider.threads.ZDTicketConversationComment

/**
 * Class to set all the required data to edit a comment
 * ticketId: The ID of the ticket
 * departmentId: The department ID of the ticket
 * isPrivate: Whether the comment is private
 * actionType: The action to perform with the text, *COMMENT* by default
 * comment: The details of the comment that has to be edited
 */
public class ZDCommentDataSource() : Parcelable {
    public var orgId : String = ""
    var ticketId : String = ""
    var departmentId : String = ""
    var isPrivate : Boolean = true
    var actionType : String = "COMMENT"
    var attachmentList : ArrayList<com.zoho.desk.provider.attachments.ZDAttachment> = ArrayList()
    var comment : ZDTicketConversationComment = ZDTicketConversationComment()
    var teamList = ArrayList<ZDTeam>()
    var attachmentVisibility: Boolean = false

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one side must be
     * made on the other. attachmentList and teamList are not parceled and come back empty.
     */
    internal constructor(parcel: Parcel) : this() {
        this.orgId = parcel.readString()!!
        ticketId = parcel.readString()!!
        departmentId = parcel.readString()!!
        // Booleans travel as one byte, 1 for true and 0 for false.
        isPrivate = parcel.readByte() != 0.toByte()
        actionType = parcel.readString()!!
        attachmentVisibility = parcel.readByte() != 0.toByte()
        comment = parcel.readParcelable<ZDTicketConversationComment>(ZDTicketConversationComment::class.java.classLoader)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.orgId)
        parcel.writeString(ticketId)
        parcel.writeString(departmentId)
        parcel.writeByte(if (isPrivate) 1 else 0)
        parcel.writeString(actionType)
        parcel.writeByte(if (attachmentVisibility) 1 else 0)
        parcel.writeParcelable(comment, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field Android looks up when
     * rebuilding this class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ZDCommentDataSource> {
        override fun createFromParcel(parcel: Parcel): ZDCommentDataSource {
            return ZDCommentDataSource(parcel)
        }

        override fun newArray(size: Int): Array<ZDCommentDataSource?> {
            return arrayOfNulls(size)
        }
    }
}
