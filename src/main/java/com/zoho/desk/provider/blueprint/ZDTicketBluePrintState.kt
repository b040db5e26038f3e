/*
 * Holds one ticket blueprint state, with a name, id, type and optional due date. Gson fills it
 * from JSON by the serialized names, and it travels between Android components as a Parcelable
 * whose write and read orders mirror each other.
 */
package com.zoho.desk.provider.blueprint

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class  ZDTicketBluePrintState() : Parcelable  {

    @SerializedName("name")
    var name:String = ""

    @SerializedName("id")
    var id:String = ""

    @SerializedName("type")
    var type:String = ""

    @SerializedName("dueDate")
    var dueDate:String? = null

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, with dueDate first. The !!
     * calls throw if name, id or type comes back null.
     */
    constructor(parcel: Parcel) : this() {
        dueDate = parcel.readString()
        name = parcel.readString()!!
        id = parcel.readString()!!
        type = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dueDate)
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketBluePrintState> {
        override fun createFromParcel(parcel: Parcel): ZDTicketBluePrintState {
            return ZDTicketBluePrintState(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketBluePrintState?> {
            return arrayOfNulls(size)
        }
    }
}
