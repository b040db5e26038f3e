package com.zoho.desk.provider.search

import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.contacts.ZDContactDetail

/**
 * Contacts matching a search. Stays empty when the key is absent.
 */
open class ZDSearchContactsList {
    @SerializedName("data")
    var data: ArrayList<ZDContactDetail> = ArrayList()
}
