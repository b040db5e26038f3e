/*
 * Wraps the current user's ZDTicketAbilities so the conversation view can receive them in a
 * Parcel, written as one Serializable. Instances come from ZDBuilder, which starts from an
 * all-false ZDTicketAbilities unless setTicketAbility is called, or from CREATOR when a Parcel is
 * read.
 */
package com.zoho.desk.ticket.conversation

import android.os.Parcel
import android.os.Parcelable

import com.zoho.desk.provider.utils.ZDTicketAbilities

/**
 * Configuration of the conversation view: the current user's abilities on the ticket decide which
 * actions each conversation offers.
 */
class ZDConversationConfig private constructor(val ticketAbility: ZDTicketAbilities) : Parcelable {

    /**
     * If the value read is null or not a ZDTicketAbilities, a fresh all-false one is used, so
     * every action is then off.
     */
    constructor(parcel: Parcel) : this(parcel.readSerializable() as? ZDTicketAbilities ?: ZDTicketAbilities())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(ticketAbility)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ZDBuilder {
        private var ticketAbility = ZDTicketAbilities()

        /**
         * Returns the builder itself so calls can be chained into build().
         */
        fun setTicketAbility(ticketAbility: ZDTicketAbilities) = also { this.ticketAbility = ticketAbility }

        fun build() = ZDConversationConfig(ticketAbility)
    }

    companion object CREATOR : Parcelable.Creator<ZDConversationConfig> {
        override fun createFromParcel(parcel: Parcel): ZDConversationConfig {
            return ZDConversationConfig(parcel)
        }

        override fun newArray(size: Int): Array<ZDConversationConfig?> {
            return arrayOfNulls(size)
        }
    }
}
