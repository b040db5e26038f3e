/*
 * Carries an org id, a list of provider attachments and a config between Android components as a
 * Parcelable. Only orgId and attachmentList are written and read, in that order. After
 * unparceling, config therefore holds a newly built default.
 */
package com.zoho.desk.attachment

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.attachments.ZDAttachment

class ZDAttachmentDataSource() : Parcelable {

    var orgId: String = ""
    var attachmentList: ArrayList<ZDAttachment> = ArrayList()

    var config: com.zoho.desk.attachment.utils.ZDAttachmentConfig = com.zoho.desk.attachment.utils.ZDAttachmentConfig()

    constructor(parcel: Parcel) : this() {
        // Reads must follow writeToParcel's order, with the string first and then the list.
        orgId = parcel.readString()!!
        attachmentList = parcel.readArrayList(ZDAttachment::class.java.classLoader) as ArrayList<ZDAttachment>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orgId)
        parcel.writeList(attachmentList as List<Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDAttachmentDataSource> {
        override fun createFromParcel(parcel: Parcel): ZDAttachmentDataSource {
            return ZDAttachmentDataSource(parcel)
        }

        override fun newArray(size: Int): Array<ZDAttachmentDataSource?> {
            return arrayOfNulls(size)
        }
    }
}
