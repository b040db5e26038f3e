/*
 * Plain data holder for one contract as received in JSON, mapped by Gson through each field's
 * serialized name. Unlike the blueprint models, it has no Parcelable support.
 */
package com.zoho.desk.provider.contracts

import com.google.gson.annotations.SerializedName

open class ZDContractDetail {

    /**
     * The implicit no-argument constructor lets Gson keep these defaults for absent keys, so
     * numbers stay 0 and strings stay empty.
     */
    @SerializedName("contractNumber")
    var contractNumber = 0

    /**
     * This is the only field declared nullable, and it stays null when the key is absent.
     */
    @SerializedName("modifiedTime")
    var modifiedTime: String? = null

    @SerializedName("notifyBefore")
    var notifyBefore = 0

    @SerializedName("associatedSLAId")
    var associatedSLAId = ""

    @SerializedName("productId")
    var productId = ""

    @SerializedName("endDate")
    var endDate = ""

    /**
     * Values are typed Any, so Gson decodes JSON numbers here as Double and nested objects as
     * maps.
     */
    @SerializedName("customFields")
    var customFields = hashMapOf<String,Any>()

    @SerializedName("departmentId")
    var departmentId = ""

    @SerializedName("description")
    var description = ""

    @SerializedName("ownerId")
    var ownerId = ""

    @SerializedName("notificationAgentIds")
    var notificationAgentIds = arrayListOf<String>()

    @SerializedName("accountId")
    var accountId = ""

    @SerializedName("createdBy")
    var createdBy = ""

    @SerializedName("notifyOn")
    var notifyOn = ""

    @SerializedName("createdTime")
    var createdTime = ""

    @SerializedName("contractName")
    var contractName = ""

    @SerializedName("modifiedBy")
    var modifiedBy = ""

    @SerializedName("id")
    var id = ""

    @SerializedName("startDate")
    var startDate = ""
}
