/*
 * Holds one organization's details as Gson maps them from JSON, each property bound to the key of
 * the same name.
 */
package com.zoho.desk.provider.organizations

import com.google.gson.annotations.SerializedName

open class ZDOrganization {

    @SerializedName("isAdminInOrg")
    var isAdminInOrg: Boolean = false
    /**
     * The portal and branding fields are nullable and start as null, so callers must check them
     * before use.
     */
    @SerializedName("alias")
    var alias: String? = null
    @SerializedName("portalURL")
    var portalURL: String? = null
    @SerializedName("organizationName")
    var organizationName: String? = null
    @SerializedName("customDomain")
    var customDomain: String? = null
    @SerializedName("isDefault")
    var isDefault: Boolean = false
    @SerializedName("description")
    var description: String? = null
    @SerializedName("logoURL")
    var logoURL: String? = null

    /**
     * From here on, a missing key leaves an empty string rather than null. employeeCount is kept
     * as text, so it is not parsed as a number.
     */
    @SerializedName("id")
    var id: String = ""
    @SerializedName("companyName")
    var companyName: String = ""
    @SerializedName("phoneNumber")
    var phoneNumber: String = ""
    @SerializedName("zip")
    var zip: String = ""
    @SerializedName("country")
    var country: String = ""
    @SerializedName("website")
    var website: String = ""
    @SerializedName("city")
    var city: String = ""
    @SerializedName("employeeCount")
    var employeeCount: String = ""
    @SerializedName("portalName")
    var portalName: String = ""
    @SerializedName("street")
    var street: String = ""
    @SerializedName("primaryContact")
    var primaryContact: String = ""
    @SerializedName("currencyLocale")
    var currencyLocale: String = ""
    @SerializedName("state")
    var state: String = ""
    @SerializedName("fax")
    var fax: String = ""

}
