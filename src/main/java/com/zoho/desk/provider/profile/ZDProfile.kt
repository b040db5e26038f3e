package com.zoho.desk.provider.profile

import com.google.gson.annotations.SerializedName

/**
 * The current agent's profile. type is e.g. "Administrator", "Light" or "Agent"; permissions maps a
 * module ("tickets", "comments") to its flags.
 */
open class ZDProfile {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("name")
    var name: String? = null
    @SerializedName("type")
    var type: String = ""
    @SerializedName("permissions")
    var permissions: HashMap<String, Any?> = HashMap()
}
