/*
 * Adds detail fields to ZDTicket, filled by Gson from the annotated JSON keys, and lets an
 * instance travel through an Android Parcel. writeToParcel writes the superclass values first and
 * then these fields in a fixed order. The Parcel constructor calls super(parcel) and then reads
 * the same fields back in that same order. CREATOR rebuilds instances through that constructor. A
 * Parcel stores no field names, so the writes and the reads must always be changed together.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class ZDTicketDetail : ZDTicket, Parcelable {

    @SerializedName("modifiedTime")
    var modifiedDateTime:String? = null
    @SerializedName("modifiedBy")
    var modifiedBy:String? = null
    @SerializedName("resolution")
    var resolution:String? = null
    @SerializedName("sharedDepartments")
    var sharedDepartments:ArrayList<ZDIdTypePair> = arrayListOf()
    @SerializedName("customFields")
    var customFields:HashMap<String,Any?> = hashMapOf()
    @SerializedName("secondaryContacts")
    var secondaryContacts:ArrayList<String> = arrayListOf()
    @SerializedName("description")
    var description:String? = null
    @SerializedName("approvalCount")
    var approvalCount:Int = 0
    @SerializedName("isTrashed")
    var isTrashed:Boolean = false
    @SerializedName("timeEntryCount")
    var timeEntryCount:Int = 0
    @SerializedName("channelRelatedInfo")
    var channelRelatedInfo:ZDChannelRelatedInfo? = null
    @SerializedName("isResponseOverdue")
    var isResponseOverdue:Boolean = false
    @SerializedName("classification")
    var classification:String? = null
    @SerializedName("taskCount")
    var taskCount:Int = 0
    @SerializedName("accountId")
    var accountId:String? = null
    @SerializedName("attachmentCount")
    var attachmentCount:Int = 0
    @SerializedName("isDeleted")
    var isDeleted:Boolean = false
    @SerializedName("followerCount")
    var followerCount:Int = 0
    @SerializedName("isFollowing")
    var isFollowing:Boolean = false
    @SerializedName("tagCount")
    var tagCount:Int = 0
    @SerializedName("isSpam")
    var isSpam:Boolean = false


    constructor() : super()
    /**
     * The reads must follow super(parcel), so that the superclass has already consumed its own
     * values before these start.
     */
    constructor(parcel: Parcel) : super(parcel) {
        modifiedDateTime = parcel.readString()
        modifiedBy = parcel.readString()
        resolution = parcel.readString()
        // The element classes load through ZDIdTypePair's class loader, and the cast expects the
        // list shape that writeList produces below.
        sharedDepartments = parcel.readArrayList(ZDIdTypePair::class.java.classLoader) as ArrayList<ZDIdTypePair>
        // The map values come back as whatever types writeMap recorded, which is why the values
        // are typed Any?.
        customFields = parcel.readHashMap(HashMap::class.java.classLoader) as HashMap<String, Any?>
        description = parcel.readString()
        approvalCount = parcel.readInt()
        // A Boolean travels as one byte: true is written as 1 and false as 0, and any nonzero byte
        // reads back as true.
        isTrashed = parcel.readByte() != 0.toByte()
        timeEntryCount = parcel.readInt()
        // This returns null when writeToParcel wrote a null channelRelatedInfo, matching the
        // nullable field.
        channelRelatedInfo = parcel.readParcelable(ZDChannelRelatedInfo::class.java.classLoader)
        isResponseOverdue = parcel.readByte() != 0.toByte()
        classification = parcel.readString()
        taskCount = parcel.readInt()
        accountId = parcel.readString()
        attachmentCount = parcel.readInt()
        isDeleted = parcel.readByte() != 0.toByte()
        followerCount = parcel.readInt()
        isFollowing = parcel.readByte() != 0.toByte()
        tagCount = parcel.readInt()
        isSpam = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The superclass values go first, because the Parcel constructor reads them before
        // anything else.
        super.writeToParcel(parcel, flags)
        parcel.writeString(modifiedDateTime)
        parcel.writeString(modifiedBy)
        parcel.writeString(resolution)
        // writeList records each element together with its type, so readArrayList can rebuild
        // ZDIdTypePair objects.
        parcel.writeList(sharedDepartments as List<Any?>)
        parcel.writeMap(customFields)
        parcel.writeString(description)
        parcel.writeInt(approvalCount)
        parcel.writeByte(if (isTrashed) 1 else 0)
        parcel.writeInt(timeEntryCount)
        // A null value is written as a null marker, and readParcelable turns it back into null.
        parcel.writeParcelable(channelRelatedInfo, flags)
        parcel.writeByte(if (isResponseOverdue) 1 else 0)
        parcel.writeString(classification)
        parcel.writeInt(taskCount)
        parcel.writeString(accountId)
        parcel.writeInt(attachmentCount)
        parcel.writeByte(if (isDeleted) 1 else 0)
        parcel.writeInt(followerCount)
        parcel.writeByte(if (isFollowing) 1 else 0)
        parcel.writeInt(tagCount)
        parcel.writeByte(if (isSpam) 1 else 0)
    }

    /**
     * Returning 0 declares that no file descriptors are among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that Android looks up to
     * unparcel this type.
     */
    companion object CREATOR : Parcelable.Creator<ZDTicketDetail> {
        override fun createFromParcel(parcel: Parcel): ZDTicketDetail {
            return ZDTicketDetail(parcel)
        }

        /**
         * This gives Parcel a null-filled array of the requested size to populate.
         */
        override fun newArray(size: Int): Array<ZDTicketDetail?> {
            return arrayOfNulls(size)
        }
    }

}
