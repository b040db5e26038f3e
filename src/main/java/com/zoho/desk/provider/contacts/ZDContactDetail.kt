/*
 * Gson target for one contact-search hit; id falls back to "" when absent, while the name, email
 * and photo fields stay null.
 */
package com.zoho.desk.provider.contacts

import com.google.gson.annotations.SerializedName

/**
 * A contact as contact search returns it.
 */
open class ZDContactDetail {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("firstName")
    var firstName: String? = null
    @SerializedName("lastName")
    var lastName: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("photoURL")
    var photoURL: String? = null
}
