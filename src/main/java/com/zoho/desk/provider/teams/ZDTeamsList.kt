package com.zoho.desk.provider.teams

import com.google.gson.annotations.SerializedName

/**
 * The teams of a department. Stays empty when the key is absent.
 */
open class ZDTeamsList {
    @SerializedName("teams")
    var teams: ArrayList<ZDTeam> = ArrayList()
}
