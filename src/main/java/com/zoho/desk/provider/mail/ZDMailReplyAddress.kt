/*
 * Describes one reply-from mail address, linked to a department by departmentId. When the JSON
 * omits isActive or isVerified, the address counts as active and verified.
 */
package com.zoho.desk.provider.mail

import com.google.gson.annotations.SerializedName

open class ZDMailReplyAddress {

    @SerializedName("address")
    var address: String = ""
    @SerializedName("displayName")
    var displayName: String = ""
    @SerializedName("departmentId")
    var departmentId: String = ""
    @SerializedName("id")
    var id: String = ""
    @SerializedName("isActive")
    var isActive: Boolean = true
    @SerializedName("isVerified")
    var isVerified: Boolean = true
}
