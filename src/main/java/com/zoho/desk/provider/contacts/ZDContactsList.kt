package com.zoho.desk.provider.contacts

import com.google.gson.annotations.SerializedName

/**
 * Contacts fetched by id. Stays empty when the key is absent.
 */
open class ZDContactsList {
    @SerializedName("data")
    var data: ArrayList<ZDContact> = ArrayList()
}
