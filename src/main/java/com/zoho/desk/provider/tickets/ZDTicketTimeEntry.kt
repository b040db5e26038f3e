/*
 * Gson maps one time entry from JSON: who created and owns it, when it was created and executed,
 * the time spent, and its costs. Fields that are not nullable default to an empty string, and the
 * rest default to null until their keys appear.
 */
package com.zoho.desk.provider.tickets

import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.threads.ZDTicketsAuthor

open class ZDTicketTimeEntry() {
    @SerializedName("additionalCost")
    var additionalCost:String? = null
    @SerializedName("agentCostPerHour")
    var agentCostPerHour:String? = null
    @SerializedName("creatorId")
    var creatorId:String = ""
    @SerializedName("customFields")
    var customFields:HashMap<String,Any?>? = null
    @SerializedName("createdTime")
    var createdTime:String = ""
    @SerializedName("description")
    var description:String? = null
    @SerializedName("executedTime")
    var executedTime:String? = null
    /**
     * Time spent is split across the hour, minute and second counts, and a missing key leaves its
     * part null rather than zero.
     */
    @SerializedName("hoursSpent")
    var hoursSpent:Int? = null
    /**
     * The id stays an empty string when the JSON has no id key.
     */
    @SerializedName("id")
    var id:String = ""
    @SerializedName("invoiceId")
    var invoiceId:String? = null
    @SerializedName("minutesSpent")
    var minutesSpent:Int? = null
    @SerializedName("owner")
    var owner:ZDTicketsAuthor? = null
    @SerializedName("ownerId")
    var ownerId:String? = null
    @SerializedName("requestChargeType")
    var requestChargeType:String = ""
    @SerializedName("secondsSpent")
    var secondsSpent:Int? = null
    @SerializedName("totalCost")
    var totalCost:String? = null
}
