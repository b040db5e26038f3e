package com.zoho.desk.provider.agents

import com.google.gson.annotations.SerializedName

/**
 * Agents found by listAllAgents. Stays empty when the key is absent.
 */
open class ZDAgentList {
    @SerializedName("data")
    var data: ArrayList<ZDAgent> = ArrayList()
}
