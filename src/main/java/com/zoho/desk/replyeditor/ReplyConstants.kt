/*
 * Shared string keys and values for the reply editor. They cover parameter names such as
 * departmentId and inReplyToThreadId, status values such as ACTIVE, SUCCESS and PENDING, and
 * labels for channels and message types.
 */
package com.zoho.desk.replyeditor

const val ATTACHMENT_IDS = "attachmentIds"
const val DRAFT = "draft"
/**
 * Holds upper-case "EMAIL", while EMAIL below holds "Email". The two are not interchangeable in
 * case-sensitive comparisons.
 */
const val EMAIL_ = "EMAIL"
const val CONTENT_TYPE = "contentType"
const val DEPARTMENT_ID = "departmentId"
const val INCLUDE = "include"
const val IS_FORWARD = "isForward"
const val IN_REPLY_TO_THREAD_ID = "inReplyToThreadId"
const val HTML = "html"
const val THREAD = "thread"
const val PRIVATE = "private"
const val IS_CONFIRMED = "isConfirmed"
const val STATUS = "status"
const val ACTIVE = "ACTIVE"
const val IS_PRIVATE = "isPrivate"
const val TEMPLATE = "template"
const val CONTENT = "content"
const val SUCCESS = "SUCCESS"
const val PENDING = "PENDING"
/**
 * These channel labels are mixed case, unlike TicketChannel's upper-case strings, so exact matches
 * between the two fail.
 */
const val TWITTER = "Twitter"
const val FACEBOOK = "Facebook"
const val EMAIL = "Email"
const val FROM = "from"
const val TO = "to"
const val CC = "cc"
const val CHANNEL = "channel"
const val SEARCH_STR = "searchStr"
const val ALL_DEPARTMENT = "allDepartment"
const val DATA_SOURCE = "dataSource"
const val REPLY_TO = "replyTo"
const val FROM_EMAIL_ADDRESS = "fromEmailAddress"
const val BCC = "bcc"
const val ATTACHMENT = "attachment"
const val SNIPPET = "snippet"
const val DIRECT_MESSAGE = "Direct Message"
