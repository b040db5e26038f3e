/*
 * Holds one help-desk department as Gson maps it from JSON, each property bound by @SerializedName
 * to the key of the same name. A missing key leaves the Kotlin default, so flags read false and
 * ids read empty.
 */
package com.zoho.desk.provider.departments

import com.google.gson.annotations.SerializedName

open class ZDDepartment {

    @SerializedName("isDefault")
    var isDefault: Boolean = false
    @SerializedName("isEnabled")
    var isEnabled: Boolean = false
    @SerializedName("isVisibleInCustomerPortal")
    var isVisibleInCustomerPortal: Boolean = false
    @SerializedName("name")
    var name: String? = null
    @SerializedName("nameInCustomerPortal")
    var nameInCustomerPortal: String? = null
    @SerializedName("id")
    var id: String = ""
    @SerializedName("description")
    var description: String? = null
    @SerializedName("hasLogo")
    var hasLogo: Boolean = false
    @SerializedName("creatorId")
    var creatorId: String = ""

    /**
     * Starts as an empty list, so callers can iterate over it without a null check when the key is
     * absent.
     */
    @SerializedName("associatedAgentIds")
    var associatedAgentIds: ArrayList<String> = ArrayList()


}
