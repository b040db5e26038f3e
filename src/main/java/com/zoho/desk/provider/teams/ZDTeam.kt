package com.zoho.desk.provider.teams

import com.google.gson.annotations.SerializedName

/**
 * A team of agents in a department.
 */
open class ZDTeam {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("name")
    var name: String = ""
}
