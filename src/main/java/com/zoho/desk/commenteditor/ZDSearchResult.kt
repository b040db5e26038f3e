/*
 * Pairs a mention query with the agents and teams found for it.
 */
package com.zoho.desk.commenteditor

import com.zoho.desk.richtexteditor.ZDMentionedName

internal class ZDSearchResult(var searchQuery: String, var nameList: ArrayList<ZDMentionedName>)
