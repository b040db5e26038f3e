/*
 * Models a ticket's blueprint as an id, the current state and the transitions open from it, each
 * transition listing its owners. Gson fills the fields from JSON, and both the outer class and the
 * nested transition class flatten themselves into a Parcel. The state goes in as a nested
 * Parcelable, while the transitions and owners go in as generic lists, so each element carries its
 * own class marker.
 */
package com.zoho.desk.provider.blueprint

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class ZDTicketDetailBluePrint() : Parcelable {

    @SerializedName("id")
    var id:String = ""

    @SerializedName("transitions")
    var transitions: ArrayList<ZDTicketTransitions> = arrayListOf()

    @SerializedName("state")
    var state: ZDTicketBluePrintState? = null

    /**
     * Reads back in the order of writeToParcel: id, then state, then transitions. Any change to
     * one side must be made on the other.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()!!
        // The state class's loader lets the Parcel locate its CREATOR. A null state written by
        // writeParcelable reads back as null.
        state = parcel.readParcelable(ZDTicketBluePrintState::class.java.classLoader)
        // readArrayList returns a raw list whose elements the given loader rebuilds through each
        // transition's CREATOR. The cast only restores the element type.
        transitions = parcel.readArrayList(ZDTicketTransitions::class.java.classLoader) as ArrayList<ZDTicketTransitions>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(state, flags)
        parcel.writeList(transitions as List<Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketDetailBluePrint> {
        override fun createFromParcel(parcel: Parcel): ZDTicketDetailBluePrint {
            return ZDTicketDetailBluePrint(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketDetailBluePrint?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One transition from the current state. It parcels with the same mirrored pattern, with
     * owners going through writeList and readArrayList.
     */
    open class ZDTicketTransitions() : Parcelable {

        @SerializedName("name")
        var name:String = ""

        @SerializedName("id")
        var id:String = ""

        @SerializedName("owners")
        var owners: ArrayList<ZDBluePrintOwners> = arrayListOf()

        constructor(parcel: Parcel) : this() {
            name = parcel.readString()!!
            id = parcel.readString()!!
            // Rebuilding ZDBluePrintOwners elements needs that class's loader, because writeList
            // stored each one as a Parcelable.
            owners = parcel.readArrayList(ZDBluePrintOwners::class.java.classLoader) as ArrayList<ZDBluePrintOwners>
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(id)
            parcel.writeList(owners as List<Any?>)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ZDTicketTransitions> {
            override fun createFromParcel(parcel: Parcel): ZDTicketTransitions {
                return ZDTicketTransitions(parcel)
            }

            override fun newArray(size: Int): Array<ZDTicketTransitions?> {
                return arrayOfNulls(size)
            }
        }
    }
}
