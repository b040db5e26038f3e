/*
 * Gson fills the two fields from the JSON keys named in the annotations. The Parcel constructor
 * and writeToParcel carry them between components, and the nested type does the same for each
 * entry. In each Parcel constructor the read order must match the write order exactly, because a
 * parcel holds its values by position only.
 */
package com.zoho.desk.provider.agentsignature

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * An agent's mail signatures: one per department where customised, else the default one.
 */
open class ZDAgentSignature() : Parcelable {

    @SerializedName("defaultSignature")
    var defaultSignature: String? = null

    @SerializedName("customizedSignatures")
    var customizedSignatures: ArrayList<ZDCustomizedSignature> = ArrayList()

    constructor(parcel: Parcel) : this() {
        defaultSignature = parcel.readString()
        // Entries are read back with the class loader of the entry type, which is needed to
        // rebuild them as ZDCustomizedSignature objects.
        customizedSignatures = parcel.readArrayList(ZDCustomizedSignature::class.java.classLoader) as ArrayList<ZDCustomizedSignature>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(defaultSignature)
        // Each entry is a Parcelable, so writeList writes it together with its class name for the
        // read in the constructor to use.
        parcel.writeList(customizedSignatures as List<Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDAgentSignature> {
        override fun createFromParcel(parcel: Parcel): ZDAgentSignature {
            return ZDAgentSignature(parcel)
        }

        override fun newArray(size: Int): Array<ZDAgentSignature?> {
            return arrayOfNulls(size)
        }
    }

    open class ZDCustomizedSignature() : Parcelable {

        @SerializedName("departmentId")
        var departmentId: String = ""

        @SerializedName("signature")
        var signature: String? = null

        constructor(parcel: Parcel) : this() {
            // A null departmentId read from the parcel becomes an empty string, which keeps the
            // field non-null.
            departmentId = parcel.readString() ?: ""
            signature = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(departmentId)
            parcel.writeString(signature)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ZDCustomizedSignature> {
            override fun createFromParcel(parcel: Parcel): ZDCustomizedSignature {
                return ZDCustomizedSignature(parcel)
            }

            override fun newArray(size: Int): Array<ZDCustomizedSignature?> {
                return arrayOfNulls(size)
            }
        }
    }
}
