/*
 * String constants for the comment editor: lowercase field-style keys such as content and
 * contentType, and uppercase values such as ACTIVE and TEAM.
 */
package com.zoho.desk.commenteditor.utils

const val STATUS = "status"
const val AGENT = "agent"
const val IS_PUBLIC = "isPublic"
const val SEARCHSTR = "searchStr"
const val IS_CONFIRMED = "isConfirmed"
const val HTML = "html"
const val EDIT_COMMENT = "EDIT_COMMENT"
const val ACTIVE = "ACTIVE"
const val COMMENT = "COMMENT"
const val CONTENT = "content"
const val CONTENT_TYPE = "contentType"
const val TEAM = "TEAM"
