package com.zoho.desk.replyeditor

import com.zoho.desk.provider.agents.ZDAgent

/**
 * Only code in this module can construct a result.
 */
data class ZDSearchResult internal constructor(
    // Mandatory parameters
    // The search query
    var searchQuery: String,
    var agentList: ArrayList<ZDAgent>
)
