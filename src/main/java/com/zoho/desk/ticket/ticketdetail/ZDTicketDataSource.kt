/*
 * Holds the ticket detail screen's state and lets it survive being saved as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order and with
 * the same kinds of write and read. Ids, config, ticket, both latest threads, mail settings,
 * abilities, conversation filter, current user and status mapping are saved. getMoreActionList and
 * getStatusAllowedValue turn the abilities and the status mapping into bottom sheet items.
 */
package com.zoho.desk.ticket.ticketdetail

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.datasharing.ZDDataSharing
import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.mail.ZDMailConfigurations
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.roles.ZDRole
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.tickets.ZDStatusMappingList
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.utils.STATUS_TYPE
import com.zoho.desk.provider.utils.ZDTicketAbilities
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.utils.ZDBottomSheetItem
import com.zoho.desk.ticket.utils.ZDTicketDetailConfig

/**
 * State of the ticket detail. Besides the ticket, its latest thread and the user's abilities on it,
 * it holds what the abilities are worked out from (profile, data sharing, roles, form, assignee);
 * those are fetched again rather than parcelled.
 */
class ZDTicketDataSource() : Parcelable {

    var orgId: String = ""
    var ticketId: String = ""
    var departmentId: String = ""
    var config: ZDTicketDetailConfig = ZDTicketDetailConfig()
    var ticketDetail: ZDTicketDetail? = null
    var latestThread: ZDThreadDetail? = null
    var latestThreadForLogo: ZDThreadDetail? = null
    var mailConfig: ZDMailConfigurations? = null
    var ticketAbility: ZDTicketAbilities = ZDTicketAbilities()
    /**
     * Holds an ordinal of ZDConversationView.CONVERSATION, so reordering that enum changes what a
     * restored value means.
     */
    var conversationCurrentFilter: Int = 0
    var currentUser: ZDAgentDetail = ZDAgentDetail()
    var statusMappingList: ZDStatusMappingList? = null

    /**
     * These five are not written to the parcel and are null after a restore.
     */
    var profile: ZDProfile? = null
    var dataSharing: ZDDataSharing? = null
    var roles: ArrayList<ZDRole>? = null
    var myForm: ZDLayoutDetails? = null
    var assigneeDetail: ZDAgentDetail? = null

    /**
     * Each read mirrors the write at the same place in writeToParcel; changing one side without
     * the other shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        orgId = parcel.readString() ?: ""
        ticketId = parcel.readString() ?: ""
        departmentId = parcel.readString() ?: ""
        // A missing config falls back to the default built in the field initializer.
        config = parcel.readParcelable(ZDTicketDetailConfig::class.java.classLoader) ?: config
        ticketDetail = parcel.readParcelable(ZDTicketDetail::class.java.classLoader)
        latestThread = parcel.readParcelable(ZDThreadDetail::class.java.classLoader)
        latestThreadForLogo = parcel.readParcelable(ZDThreadDetail::class.java.classLoader)
        mailConfig = parcel.readParcelable(ZDMailConfigurations::class.java.classLoader)
        // Anything that is not a ZDTicketAbilities keeps the default abilities.
        ticketAbility = parcel.readSerializable() as? ZDTicketAbilities ?: ticketAbility
        conversationCurrentFilter = parcel.readInt()
        // The current user is stored as a JSON string; Gson gives null for a null string, which
        // keeps the default agent.
        currentUser = Gson().fromJson(parcel.readString(), ZDAgentDetail::class.java) ?: currentUser
        // A null written by writeToParcel reads back as null, so the mapping stays absent instead
        // of becoming an empty list.
        statusMappingList = parcel.readString()?.let { Gson().fromJson(it, ZDStatusMappingList::class.java) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orgId)
        parcel.writeString(ticketId)
        parcel.writeString(departmentId)
        parcel.writeParcelable(config, flags)
        parcel.writeParcelable(ticketDetail, flags)
        parcel.writeParcelable(latestThread, flags)
        parcel.writeParcelable(latestThreadForLogo, flags)
        parcel.writeParcelable(mailConfig, flags)
        // writeSerializable takes a Serializable, so ZDTicketAbilities must implement it for this
        // to compile.
        parcel.writeSerializable(ticketAbility)
        parcel.writeInt(conversationCurrentFilter)
        parcel.writeString(Gson().toJson(currentUser))
        // Writes a null string when there is no mapping, which the constructor reads back as null.
        parcel.writeString(statusMappingList?.let { Gson().toJson(it) })
    }

    /**
     * The "more" actions the user may take on the ticket: mark as spam, delete, close.
     */
    fun getMoreActionList(context: Context): List<ZDBottomSheetItem> =
        listOfNotNull(
            R.string.zd_mark_spam.takeIf { ticketAbility.markSpam },
            R.string.zd_delete.takeIf { ticketAbility.delete },
            R.string.zd_close.takeIf { ticketAbility.closeTicket && ticketDetail?.statusType != STATUS_TYPE.CLOSED.type }
        ).map { ZDBottomSheetItem(it, context.getString(it)) }

    /**
     * The statuses the ticket can be set to, by name.
     */
    fun getStatusAllowedValue(): ArrayList<ZDBottomSheetItem> =
        ArrayList(statusMappingList?.statusMapping.orEmpty().mapIndexed { index, status -> ZDBottomSheetItem(index, status.name) })

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<ZDTicketDataSource> {
        override fun createFromParcel(parcel: Parcel): ZDTicketDataSource {
            return ZDTicketDataSource(parcel)
        }

        /**
         * Array slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<ZDTicketDataSource?> {
            return arrayOfNulls(size)
        }
    }
}
