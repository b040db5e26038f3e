/*
 * Holds three nullable mail flags parsed by Gson, where null means the response carried no value
 * for that flag. The class is Parcelable and parcels the flags with writeValue and readValue in a
 * fixed order. That keeps the three states true, false and absent distinct across the round trip.
 */
package com.zoho.desk.provider.mail

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A department's mail settings: copy the mailbox on replies, allow private threads, and show the
 * agent's name rather than the address's display name as sender.
 */
open class ZDMailConfigurations() : Parcelable {

    @SerializedName("autoCCToMailbox")
    var autoCCToMailbox: Boolean? = null
    @SerializedName("privateThreadConfig")
    var privateThreadConfig: Boolean? = null
    @SerializedName("agentNameInTicketReply")
    var agentNameInTicketReply: Boolean? = null

    constructor(parcel: Parcel) : this() {
        // readValue restores the type tag writeValue stored, so a null flag comes back as null
        // instead of false; the three reads must keep the order of writeToParcel.
        autoCCToMailbox = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        privateThreadConfig = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        agentNameInTicketReply = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(autoCCToMailbox)
        parcel.writeValue(privateThreadConfig)
        parcel.writeValue(agentNameInTicketReply)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDMailConfigurations> {
        override fun createFromParcel(parcel: Parcel): ZDMailConfigurations {
            return ZDMailConfigurations(parcel)
        }

        override fun newArray(size: Int): Array<ZDMailConfigurations?> {
            return arrayOfNulls(size)
        }
    }
}
