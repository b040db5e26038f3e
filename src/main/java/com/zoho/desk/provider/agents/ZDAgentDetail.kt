/*
 * Holds a fuller agent record read from JSON by Gson. Besides the fields of ZDAgent, it carries
 * the time zone, and it holds the profile, role and departments as ZDIdNamePair objects rather
 * than bare ids. It does not extend ZDAgent, so each class is filled on its own. Several fields
 * that are nullable in ZDAgent start here as empty strings.
 */
package com.zoho.desk.provider.agents

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

open class ZDAgentDetail () {

    @SerializedName("emailId")
    var emailId = ""

    @SerializedName("isConfirmed")
    var isConfirmed: Boolean = false

    @SerializedName("lastName")
    var lastName: String? = null

    @SerializedName("zuid")
    var zuid: String? = null

    @SerializedName("status")
    var status = ""

    @SerializedName("roleId")
    var roleId = ""

    @SerializedName("profileId")
    var profileId = ""

    @SerializedName("phone")
    var phone = ""

    @SerializedName("mobile")
    var mobile = ""

    @SerializedName("extn")
    var extn = ""

    /**
     * Null unless the JSON supplies a profile object; role below starts the same way.
     */
    @SerializedName("profile")
    var profile: ZDIdNamePair? = null

    /**
     * Each entry pairs a department id with its name, next to the plain id lists that follow.
     */
    @SerializedName("associatedChatDepartments")
    var associatedChatDepartments: ArrayList<ZDIdNamePair> = ArrayList()

    @SerializedName("associatedDepartments")
    var associatedDepartments: ArrayList<ZDIdNamePair> = ArrayList()

    @SerializedName("associatedChatDepartmentIds")
    var associatedChatDepartmentIds: ArrayList<String?> = ArrayList()

    @SerializedName("associatedDepartmentIds")
    var associatedDepartmentIds: ArrayList<String?> = ArrayList()

    @SerializedName("id")
    var id = ""

    @SerializedName("photoURL")
    var photoURL = ""

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("timeZone")
    var timeZone = ""

    @SerializedName("langCode")
    var langCode = ""

    @SerializedName("rolePermissionType")
    var rolePermissionType = ""

    @SerializedName("role")
    var role: ZDIdNamePair? = null

    @SerializedName("countryCode")
    var countryCode = ""

}
