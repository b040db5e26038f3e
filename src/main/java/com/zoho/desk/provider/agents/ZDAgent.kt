/*
 * Holds one agent record read from JSON by Gson, with each property bound to the JSON key named in
 * its SerializedName annotation. The class has a no-argument constructor, so Gson can call it, and
 * the starting values below stay in place for any key the JSON leaves out.
 */
package com.zoho.desk.provider.agents

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

open class ZDAgent () {

    @SerializedName("emailId")
    var emailId = ""

    @SerializedName("lastName")
    var lastName: String? = null

    @SerializedName("status")
    var status = ""

    @SerializedName("zuid")
    var zuid: String? = null

    @SerializedName("id")
    var id = ""

    @SerializedName("rolePermissionType")
    var rolePermissionType = ""

    /**
     * Department ids are kept as strings, and the element type allows null entries.
     */
    @SerializedName("associatedChatDepartmentIds")
    var associatedChatDepartmentIds: ArrayList<String?> = ArrayList()

    @SerializedName("associatedDepartmentIds")
    var associatedDepartmentIds: ArrayList<String?> = ArrayList()

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("roleId")
    var roleId: String? = null

    @SerializedName("profileId")
    var profileId: String? = null

    @SerializedName("photoURL")
    var photoURL: String? = null

    @SerializedName("extn")
    var extn: String? = null

    @SerializedName("langCode")
    var langCode: String? = null

    @SerializedName("countryCode")
    var countryCode: String? = null

    /**
     * Stays false when the JSON has no such key.
     */
    @SerializedName("isConfirmed")
    var isConfirmed: Boolean = false

}
