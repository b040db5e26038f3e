package com.zoho.desk.provider.utils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Ticket permissions of a profile, parsed by Gson from the "tickets" entry of ZDProfile.permissions.
 * A key absent from the JSON reads as false.
 */
class ZDTicketPermission {
    @SerializedName("addFollowers") var addFollowers = false
    @SerializedName("changeOwner") var changeOwner = false
    @SerializedName("unassignedChangeOwner") var unassignedChangeOwner = false
    @SerializedName("closeTicket") var closeTicket = false
    @SerializedName("create") var create = false
    @SerializedName("delete") var delete = false
    @SerializedName("edit") var edit = false
    @SerializedName("export") var export = false
    @SerializedName("handleUnassigned") var handleUnassigned = false
    @SerializedName("import") var import = false
    @SerializedName("mailReview") var mailReview = false
    @SerializedName("mailSend") var mailSend = false
    @SerializedName("mergeTickets") var mergeTickets = false
    @SerializedName("shareTickets") var shareTickets = false
    @SerializedName("automation") var automation = false
    @SerializedName("moveRecords") var moveRecords = false
    @SerializedName("view") var view = false
}

/**
 * Comment permissions of a profile, from the "comments" entry of ZDProfile.permissions.
 */
class ZDCommentPermission {
    @SerializedName("edit") var edit = false
    @SerializedName("delete") var delete = false
}

/**
 * What the current user may do on one ticket, worked out by ZDPermissionUtility.getPermission.
 * Serializable so that the data sources can parcel it.
 */
class ZDTicketAbilities : Serializable {
    var isAdmin = false
    var isLightAgent = false
    var currentUserId: String? = null
    var editBasedOnRole = false
    var isBluePrintApplied = false
    var moreAction = false
    var addFollowers = false
    var changeOwner = false
    var closeTicket = false
    var create = false
    var delete = false
    var edit = false
    var export = false
    var handleUnassigned = false
    var import = false
    var mailReview = false
    var mailSend = false
    var mergeTickets = false
    var shareTickets = false
    var revokeBlueprint = false
    var moveTicket = false
    var markSpam = false
    var spam = false
    var unassignedChangeOwner = false
    var view = false
    var editStatus = false
    var editDueDate = false
    var editPriority = false
    var priorityVisibility = false
    var resolutionAdd = false
    var resolutionMore = false
    var timeEntryAdd = false
    var ticketPropertyQuickEdit = false
    var timeLine = false
    var suggestedArticle = false
    var ticketPropertyEdit = false
    var ticketMoreAction = false
    var ticketTimeTracking = false
    var ticketCommentMoreAction = false
    var ticketThreadMoreAction = false
    var ticketReply = false
    var ticketDraft = false
    var ticketResend = false
    var ticketForward = false
    var commentVisibilityOnEditor = false
    var threadVisibilityOnEditor = false
    var canReply = false
    var canComment = false
    var commentEdit = false
    var commentDelete = false
    var sharedTicket = false
}

/**
 * What a shared ticket allows, by its shared mode; an intermediate of getPermission.
 */
class ZDSharedTicketPermission {
    var shareTickets = false
    var resolutionAdd = false
    var resolutionMore = false
    var timeEntryAdd = false
    var ticketPropertyQuickEdit = false
    var timeLine = false
    var suggestedArticle = false
    var ticketPropertyEdit = false
    var ticketAssign = false
    var ticketMoreAction = false
    var ticketTimeTracking = false
    var ticketCommentMoreAction = false
    var ticketThreadMoreAction = false
    var ticketReply = false
    var ticketDraft = false
    var ticketResend = false
    var ticketForward = false
    var commentVisibilityOnEditor = false
    var threadVisibilityOnEditor = false
}

/**
 * Access that a department gets to a ticket shared with it; the names are the values of
 * ZDIdTypePair.type in ZDTicketDetail.sharedDepartments.
 */
enum class ZDTicketSharedPermissions {
    FULL_ACCESS,
    READ_ONLY,
    RESTRICTED_ACCESS
}

/**
 * Values of ZDDataSharing.tickets.
 */
enum class DATASHARING(val type: String) {
    PUBLIC("public")
}

/**
 * Values of ZDTicket.statusType besides "Open".
 */
enum class STATUS_TYPE(val type: String) {
    ONHOLD("On Hold"),
    CLOSED("Closed")
}
