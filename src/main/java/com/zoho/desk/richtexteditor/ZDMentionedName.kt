package com.zoho.desk.richtexteditor

/**
 * An agent or team offered for an @mention: type is "agent" or "TEAM"; an agent is tagged by zuid,
 * a team by id and name.
 */
class ZDMentionedName {
    var name: String? = null
    var id: String = ""
    var zuid: String = ""
    var type: String? = null
    var photoUrl: String? = null
}
