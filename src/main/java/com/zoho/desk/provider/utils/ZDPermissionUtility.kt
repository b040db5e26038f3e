package com.zoho.desk.provider.utils

import com.google.gson.Gson
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.datasharing.ZDDataSharing
import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.roles.ZDRole
import com.zoho.desk.provider.tickets.ZDTicket
import com.zoho.desk.provider.tickets.ZDTicketDetail

import java.util.ArrayList

/**
 * Has no fields; every method reads only its arguments and the helpers it calls.
 */
class ZDPermissionUtility {

    /**
     * Exact, case-sensitive comparison of the profile type with "Administrator"; any other
     * spelling or a null type gives false.
     */
    fun isUserAdmin(permission: ZDProfile): Boolean = permission.type == "Administrator"

    /**
     * Exact comparison with "Light"; getEditBasedOnRole uses it as a hard veto ahead of every
     * other rule.
     */
    fun isUserLightAgent(permission: ZDProfile): Boolean = permission.type == "Light"

    /**
     * Returns the agent's id as stored, which may be null; getPermission copies it into
     * currentUserId.
     */
    fun getCurrentAgentId(currentAgentDetail: ZDAgentDetail): String? = currentAgentDetail.id


    /**
     * Role-based edit gate shared by most edit-style checks below, and computed once in
     * getPermission as editBasedOnRole.
     */
    fun getEditBasedOnRole(
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        ticket: ZDTicket,
        assigneeDetail: ZDAgentDetail?,
        currentAgentDetail: ZDAgentDetail
    ): Boolean {
        // Because && binds tighter than ||, this reads as "not Light AND (any one of the
        // alternatives)". The alternatives are: admin, tickets data sharing equal to
        // DATASHARING.PUBLIC.type, no assignee and no team, the current agent being the assignee
        // (matched by id), or findRoleHierarchy approving the current agent's role against the
        // assignee's when an assignee is set. The two hierarchy branches together cover both a set
        // and an unset teamId. Example: non-admin, private sharing, assigneeId "5", teamId null,
        // different assignee, hierarchy true, so the result is true.
        return !isUserLightAgent(permission) &&
                (isUserAdmin(permission)
                        || dataSharing.tickets == DATASHARING.PUBLIC.type
                        || ticket.assigneeId == null && ticket.teamId == null
                        || assigneeDetail != null && assigneeDetail.id == currentAgentDetail.id
                        || ticket.assigneeId != null
                        && ticket.teamId != null
                        && assigneeDetail != null
                        && findRoleHierarchy(
                    roles,
                    currentAgentDetail.roleId,
                    assigneeDetail.roleId
                )
                        || ticket.assigneeId != null
                        && ticket.teamId == null
                        && assigneeDetail != null
                        && findRoleHierarchy(
                    roles,
                    currentAgentDetail.roleId,
                    assigneeDetail.roleId)
                        || ticket.assigneeId == null
                        && ticket.teamId != null
                        && isUserAdmin(permission))

    }

    /**
     * Any non-null blueprint counts; the content of the blueprint is never inspected.
     */
    fun isBluePrintTicket(ticketDetail: ZDTicketDetail): Boolean = ticketDetail.blueprint != null
    /**
     * True only when getSharedMode yields null and the role gate passes; this is the same value
     * getPermission stores in moreAction.
     */
    fun isMoreActionAvailable(
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        ticketDetail: ZDTicketDetail,
        currentDepartmentId: String,
        assigneeDetail: ZDAgentDetail?,
        currentAgentDetail: ZDAgentDetail
    ): Boolean {
        // Any non-null mode, FULL_ACCESS included, blocks more actions here.
        val permissions = getSharedMode(ticketDetail, currentDepartmentId)
        val editBasedOnRole = getEditBasedOnRole(
            permission,
            dataSharing,
            roles,
            ticketDetail,
            assigneeDetail,
            currentAgentDetail
        )
        return permissions == null && editBasedOnRole
    }

    fun canAddFollowers(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.addFollowers
    }

    /**
     * Owner change needs a null shared mode and the role gate, plus either the general
     * change-owner right or the unassigned-only right on a ticket that has neither an assignee nor
     * a team.
     */
    fun canChangeOwner(
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        ticketPermission: ZDTicketPermission,
        assigneeDetail: ZDAgentDetail?,
        ticketDetail: ZDTicketDetail,
        currentDepartmentId: String,
        currentAgentDetail: ZDAgentDetail
    ): Boolean {
        val permissions = getSharedMode(ticketDetail, currentDepartmentId)
        val editBasedOnRole = getEditBasedOnRole(
            permission,
            dataSharing,
            roles,
            ticketDetail,
            assigneeDetail,
            currentAgentDetail
        )
        // Example: changeOwner false, unassignedChangeOwner true, assigneeId and teamId both null,
        // mode null, and the role gate true, so the result is true. If the ticket has a team but
        // no assignee, the unassigned branch fails and the result is false.
        return permissions == null && editBasedOnRole &&
                (
                        ticketPermission.changeOwner
                                || (ticketPermission.unassignedChangeOwner
                                && ticketDetail.assigneeId == null
                                && ticketDetail.teamId == null)
                        )

    }

    /**
     * The shared mode is not consulted here, unlike canChangeOwner.
     */
    fun canCloseTicket(
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        ticketPermission: ZDTicketPermission,
        assigneeDetail: ZDAgentDetail?,
        ticketDetail: ZDTicketDetail,
        currentAgentDetail: ZDAgentDetail
    ): Boolean {
        val editBasedOnRole = getEditBasedOnRole(
            permission,
            dataSharing,
            roles,
            ticketDetail,
            assigneeDetail,
            currentAgentDetail
        )
        val bluePrintTicket = isBluePrintTicket(ticketDetail)
        // Compares statusType with the literal "Closed", while canEditDueDate compares with
        // STATUS_TYPE constants. A blueprint ticket can never be closed through this check,
        // whatever the profile allows.
        return ticketPermission.closeTicket && editBasedOnRole && !bluePrintTicket && ticketDetail.statusType != "Closed"
    }

    fun canCreateTicket(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.create
    }

    /**
     * Profile delete right combined with the role gate; spam status and shared mode do not matter.
     */
    fun canDeleteTicket(
        ticketPermission: ZDTicketPermission,
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        ticketDetail: ZDTicketDetail,
        assigneeDetail: ZDAgentDetail?,
        currentAgentDetail: ZDAgentDetail
    ): Boolean {
        val editBasedOnRole = getEditBasedOnRole(
            permission,
            dataSharing,
            roles,
            ticketDetail,
            assigneeDetail,
            currentAgentDetail
        )
        return ticketPermission.delete && editBasedOnRole
    }

    /**
     * Profile edit right, the role gate, and the ticket not being spam; canEditStatus and
     * canEditDueDate build on this result.
     */
    fun canEditTicket(
        ticketPermission: ZDTicketPermission,
        ticketDetail: ZDTicketDetail,
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        assigneeDetail: ZDAgentDetail?,
        currentAgentDetail: ZDAgentDetail
    ): Boolean {
        val editBasedOnRole = getEditBasedOnRole(
            permission,
            dataSharing,
            roles,
            ticketDetail,
            assigneeDetail,
            currentAgentDetail
        )
        // The argument order differs from canDeleteTicket and canMoveTicket, so positional callers
        // must take care.
        return ticketPermission.edit && editBasedOnRole && !ticketDetail.isSpam
    }

    fun canExport(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.export
    }

    fun canHandleUnassigned(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.handleUnassigned
    }

    fun canImportTicket(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.import
    }

    fun canMailReview(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.mailReview
    }

    fun canMailSend(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.mailSend
    }

    fun canMergeTickets(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.mergeTickets
    }

    fun canShareTicket(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.shareTickets
    }

    /**
     * Reads the profile's automation flag, not a blueprint-specific field.
     */
    fun canRevokeBlueprint(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.automation
    }

    /**
     * Profile moveRecords right combined with the role gate.
     */
    fun canMoveTicket(
        ticketPermission: ZDTicketPermission,
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        ticketDetail: ZDTicketDetail,
        assigneeDetail: ZDAgentDetail?,
        currentAgentDetail: ZDAgentDetail
    ): Boolean {
        val editBasedOnRole = getEditBasedOnRole(
            permission,
            dataSharing,
            roles,
            ticketDetail,
            assigneeDetail,
            currentAgentDetail
        )
        return ticketPermission.moveRecords && editBasedOnRole
    }

    /**
     * Uses exactly the same formula as canEditTicket: edit right, role gate and not already spam.
     */
    fun canMarkSpam(
        ticketPermission: ZDTicketPermission,
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        ticketDetail: ZDTicketDetail,
        assigneeDetail: ZDAgentDetail?,
        currentAgentDetail: ZDAgentDetail
    ): Boolean {
        val editBasedOnRole = getEditBasedOnRole(
            permission,
            dataSharing,
            roles,
            ticketDetail,
            assigneeDetail,
            currentAgentDetail
        )
        return ticketPermission.edit && editBasedOnRole && !ticketDetail.isSpam
    }

    /**
     * Unlike canChangeOwner, this skips the role gate and the assignee/team check; only a null
     * shared mode and the unassigned right are required.
     */
    fun canChangeOwnerForUnassignedTicket(
        ticketPermission: ZDTicketPermission,
        ticketDetail: ZDTicketDetail,
        currentDepartmentId: String
    ): Boolean {
        val getSharedModeType = getSharedMode(ticketDetail, currentDepartmentId)
        return getSharedModeType == null && ticketPermission.unassignedChangeOwner
    }

    fun canViewTicket(ticketPermission: ZDTicketPermission): Boolean {
        return ticketPermission.view
    }

    /**
     * Status editing also requires no blueprint and a null shared mode, on top of everything
     * canEditTicket needs.
     */
    fun canEditStatus(
        ticketDetail: ZDTicketDetail,
        currentDepartmentId: String,
        ticketPermission: ZDTicketPermission,
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        assigneeDetail: ZDAgentDetail?,
        currentAgentDetail: ZDAgentDetail
    ): Boolean {
        val getSharedModeType = getSharedMode(ticketDetail, currentDepartmentId)
        val canEditTicket = canEditTicket(
            ticketPermission,
            ticketDetail,
            permission,
            dataSharing,
            roles,
            assigneeDetail,
            currentAgentDetail
        )
        // Tests ticketDetail.blueprint directly rather than calling isBluePrintTicket; both give
        // the same result.
        return ticketDetail.blueprint == null && getSharedModeType == null && canEditTicket
    }

    /**
     * myForm supplies the layout that isFieldEditable checks for the "dueDate" field.
     */
    fun canEditDueDate(
        ticketDetail: ZDTicketDetail,
        currentDepartmentId: String,
        ticketPermission: ZDTicketPermission,
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        assigneeDetail: ZDAgentDetail?,
        currentAgentDetail: ZDAgentDetail,
        myForm: ZDLayoutDetails
    ): Boolean {
        val getSharedModeType = getSharedMode(ticketDetail, currentDepartmentId)
        val canEditTicket = canEditTicket(
            ticketPermission,
            ticketDetail,
            permission,
            dataSharing,
            roles,
            assigneeDetail,
            currentAgentDetail
        )
        // Due date is locked for the ONHOLD and CLOSED status types, for any non-null shared mode,
        // and whenever canEditTicket fails (spam included).
        return getSharedModeType == null
                && ticketDetail.statusType != STATUS_TYPE.ONHOLD.type
                && ticketDetail.statusType != STATUS_TYPE.CLOSED.type
                && canEditTicket
                && isFieldEditable(myForm, "dueDate")
    }

    /**
     * Priority is the one edit check that admits FULL_ACCESS shared tickets as well as a null
     * mode.
     */
    fun canEditPriority(
        myForm: ZDLayoutDetails,
        ticketDetail: ZDTicketDetail,
        ticketPermission: ZDTicketPermission,
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        assigneeDetail: ZDAgentDetail?,
        currentAgentDetail: ZDAgentDetail,
        currentDepartmentId: String
    ): Boolean {
        val getSharedModeType = getSharedMode(ticketDetail, currentDepartmentId)
        val getEditBasedOnRole = getEditBasedOnRole(
            permission,
            dataSharing,
            roles,
            ticketDetail,
            assigneeDetail,
            currentAgentDetail
        )
        // Uses the raw ticketPermission.edit instead of canEditTicket, so the spam flag is not
        // part of this result.
        return isFieldEditable(myForm, "priority")
                && (getSharedModeType == null
                || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS)
                && getEditBasedOnRole
                && ticketPermission.edit

    }


    /**
     * Visibility depends only on the layout, not on any permission.
     */
    fun getPriorityVisibility(myForm: ZDLayoutDetails): Boolean {
        return isFieldVisible(myForm, "priority")
    }

    /**
     * This group of one-argument checks depends only on the shared mode. The "null or FULL_ACCESS"
     * checks allow full-access shared tickets, and the "null only" checks block every shared mode.
     */
    fun canResolutionAdd(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS
    }

    fun resolutionMore(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS
    }

    fun timeEntryAdd(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS
    }

    /**
     * Null only: any shared mode, including FULL_ACCESS, disables quick edit.
     */
    fun ticketPropertyQuickEdit(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null
    }

    fun timeLine(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null
    }

    /**
     * The only check written as an exclusion: null and every mode other than READ_ONLY pass.
     */
    fun suggestedArticle(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value != ZDTicketSharedPermissions.READ_ONLY
    }

    fun ticketPropertyEdit(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS
    }

    fun ticketMoreAction(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null
    }

    fun ticketTimeTracking(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null
    }

    fun ticketCommentMoreAction(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS
    }

    /**
     * Thread actions, draft, resend and forward also admit RESTRICTED_ACCESS, which is wider than
     * reply.
     */
    fun ticketThreadMoreAction(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS || value ==
                ZDTicketSharedPermissions.RESTRICTED_ACCESS
    }

    /**
     * Reply does not admit RESTRICTED_ACCESS, although forward does.
     */
    fun ticketReply(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS
    }

    fun ticketDraft(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS || value ==
                ZDTicketSharedPermissions.RESTRICTED_ACCESS
    }

    fun ticketResend(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS || value ==
                ZDTicketSharedPermissions.RESTRICTED_ACCESS
    }

    fun ticketForward(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS || value ==
                ZDTicketSharedPermissions.RESTRICTED_ACCESS
    }

    fun commentVisibilityOnEditor(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS
    }

    fun threadVisibilityOnEditor(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val value = getSharedMode(ticketDetail, currentDepartmentId)
        return value == null || value == ZDTicketSharedPermissions.FULL_ACCESS
    }


    /**
     * Combines the role gate and the spam flag with the shared-mode checks for reply and forward.
     */
    fun canReply(
        ticketDetail: ZDTicketDetail, currentDepartmentId: String,
        permission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        assigneeDetail: ZDAgentDetail?,
        currentAgentDetail: ZDAgentDetail
    ): Boolean {
        val getEditBasedOnRole = getEditBasedOnRole(
            permission,
            dataSharing,
            roles,
            ticketDetail,
            assigneeDetail,
            currentAgentDetail
        )
        // Example: mode RESTRICTED_ACCESS, so ticketReply is false but ticketForward is true; with
        // the role gate true and the ticket not spam, the result is true.
        return getEditBasedOnRole && !ticketDetail.isSpam && (ticketReply(ticketDetail,
            currentDepartmentId) || ticketForward(ticketDetail, currentDepartmentId))
    }

    /**
     * Only the spam flag matters; profile and shared mode are not checked.
     */
    fun canComment(ticketDetail: ZDTicketDetail) = !ticketDetail.isSpam

    /**
     * Pulls the "comments" entry out of the profile permissions and requires its edit flag plus a
     * null or FULL_ACCESS shared mode.
     */
    fun commentEdit(permission: ZDProfile, ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        // Used as is when the profile has no "comments" entry.
        var permissions = ZDCommentPermission()
        val value =  getSharedMode(ticketDetail, currentDepartmentId)
        // Scans every entry of the profile permissions; a later "comments" match would replace an
        // earlier one.
        for ((key, value1) in permission.permissions) {
            when (key) {
                "comments" -> {
                    // The value is serialised to JSON and parsed back so that an untyped map value
                    // becomes a ZDCommentPermission.
                    val json = Gson().toJson(value1)
                    permissions = Gson().fromJson(
                        json, ZDCommentPermission::class.java
                    )
                }
            }
        }
        // The loop's value1 is a separate name from the outer value, which holds the shared mode
        // tested here.
        return (permissions.edit && (value == null
                || value == ZDTicketSharedPermissions.FULL_ACCESS))
    }

    /**
     * Same parsing as commentEdit, gated on the delete flag instead.
     */
    fun commentDelete(permission: ZDProfile, ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        var permissions = ZDCommentPermission()
        val value =  getSharedMode(ticketDetail, currentDepartmentId)
        for ((key, value1) in permission.permissions) {
            when (key) {
                "comments" -> {
                    val json = Gson().toJson(value1)
                    permissions =  Gson().fromJson(
                        json, ZDCommentPermission::class.java
                    )
                }
            }
        }
        return (permissions.delete && (value == null
                || value == ZDTicketSharedPermissions.FULL_ACCESS))
    }

    /**
     * Any non-null mode counts as shared; getPermission stores the same result in sharedTicket.
     */
    fun isSharedTicket(ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        val getSharedModeType =  getSharedMode(ticketDetail, currentDepartmentId)
        return getSharedModeType != null
    }

    /**
     * Builds every ability in one pass, parsing the profile once instead of once per check, and
     * calling getSharedMode and getEditBasedOnRole once.
     */
    fun getPermission(
        profilePermission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        currentAgentDetail: ZDAgentDetail,
        ticketDetail: ZDTicketDetail,
        myForm: ZDLayoutDetails,
        assigneeDetail: ZDAgentDetail?,
        currentDepartmentId: String
    ): ZDTicketAbilities {
        // Computed a single time and reused by all mode-based flags below.
        val getSharedModeType =  getSharedMode(ticketDetail, currentDepartmentId)
        var permission = ZDTicketPermission()
        var permissions = ZDCommentPermission()
        // Only the "tickets" and "comments" entries are read; if either is missing, its default
        // object from above is kept.
        for ((key, value1) in profilePermission.permissions) {
            when (key) {
                "tickets" -> {
                    val json = Gson().toJson(value1)
                    permission =  Gson().fromJson(
                        json,
                        ZDTicketPermission::class.java
                    )
                }

                "comments" -> {
                    val json = Gson().toJson(value1)
                    permissions =  Gson().fromJson(
                        json, ZDCommentPermission::class.java
                    )
                }
            }
        }

        val ticketAbilities = ZDTicketAbilities()
        // Holds the mode-only flags first, then copies them into ticketAbilities; several ability
        // formulas below read from it.
        val sharedTicketPermission = ZDSharedTicketPermission()

        // This shareTickets means "mode is null". It is not the profile's shareTickets right,
        // which is assigned to ticketAbilities separately.
        sharedTicketPermission.shareTickets = getSharedModeType == null
        sharedTicketPermission.resolutionAdd =
            getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS
        sharedTicketPermission.resolutionMore =
            getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS
        sharedTicketPermission.timeEntryAdd =
            getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS
        sharedTicketPermission.ticketPropertyQuickEdit = getSharedModeType == null
        sharedTicketPermission.timeLine = getSharedModeType == null
        // Null passes here too, because only READ_ONLY is excluded.
        sharedTicketPermission.suggestedArticle = getSharedModeType != ZDTicketSharedPermissions.READ_ONLY
        sharedTicketPermission.ticketPropertyEdit =
            (getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS)
        // ticketAssign exists only in this method and feeds changeOwner and unassignedChangeOwner
        // below.
        sharedTicketPermission.ticketAssign = (getSharedModeType == null)
        sharedTicketPermission.ticketMoreAction = (getSharedModeType == null)
        sharedTicketPermission.ticketTimeTracking = (getSharedModeType == null)
        sharedTicketPermission.ticketCommentMoreAction =
            getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS
        sharedTicketPermission.ticketThreadMoreAction =
            getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS || getSharedModeType ==
                    ZDTicketSharedPermissions.RESTRICTED_ACCESS
        sharedTicketPermission.ticketReply =
            (getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS)
        sharedTicketPermission.ticketDraft =
            getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS || getSharedModeType ==
                    ZDTicketSharedPermissions.RESTRICTED_ACCESS
        sharedTicketPermission.ticketResend =
            getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS || getSharedModeType ==
                    ZDTicketSharedPermissions.RESTRICTED_ACCESS
        sharedTicketPermission.ticketForward =
            getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS || getSharedModeType ==
                    ZDTicketSharedPermissions.RESTRICTED_ACCESS
        sharedTicketPermission.commentVisibilityOnEditor =
            (getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS)
        sharedTicketPermission.threadVisibilityOnEditor =
            (getSharedModeType == null || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS)


        // These come first because later flags reuse editBasedOnRole and isBluePrintApplied
        // instead of recomputing them.
        ticketAbilities.isAdmin = isUserAdmin(profilePermission)
        ticketAbilities.isLightAgent = isUserLightAgent(profilePermission)
        ticketAbilities.currentUserId = getCurrentAgentId(currentAgentDetail)
        // Evaluated once and reused by moreAction, changeOwner, closeTicket, delete, edit,
        // moveTicket, markSpam, editPriority and canReply.
        ticketAbilities.editBasedOnRole = getEditBasedOnRole(
            profilePermission,
            dataSharing,
            roles,
            ticketDetail,
            assigneeDetail,
            currentAgentDetail
        )
        ticketAbilities.isBluePrintApplied = isBluePrintTicket(ticketDetail)
        // Same rule as isMoreActionAvailable.
        ticketAbilities.moreAction = (getSharedModeType == null && ticketAbilities.editBasedOnRole)

        ticketAbilities.addFollowers = permission.addFollowers
        // ticketAssign holds "mode is null", so this matches canChangeOwner.
        ticketAbilities.changeOwner =
            sharedTicketPermission.ticketAssign && ticketAbilities.editBasedOnRole && (permission.changeOwner
                    || permission.unassignedChangeOwner && ticketDetail.assigneeId == null &&
                    ticketDetail.teamId == null)
        ticketAbilities.closeTicket =
            permission.closeTicket && ticketAbilities.editBasedOnRole && !ticketAbilities.isBluePrintApplied &&
                    ticketDetail.statusType != "Closed"
        ticketAbilities.create = permission.create
        ticketAbilities.delete = permission.delete && ticketAbilities.editBasedOnRole
        ticketAbilities.edit =
            permission.edit && ticketAbilities.editBasedOnRole && !ticketDetail.isSpam
        ticketAbilities.export = permission.export
        ticketAbilities.handleUnassigned = permission.handleUnassigned
        ticketAbilities.import = permission.import
        ticketAbilities.mailReview = permission.mailReview
        ticketAbilities.mailSend = permission.mailSend
        ticketAbilities.mergeTickets = permission.mergeTickets
        ticketAbilities.shareTickets = permission.shareTickets
        ticketAbilities.revokeBlueprint = permission.automation
        ticketAbilities.moveTicket = permission.moveRecords && ticketAbilities.editBasedOnRole
        ticketAbilities.markSpam =
            permission.edit && ticketAbilities.editBasedOnRole && !ticketDetail.isSpam
        ticketAbilities.spam = ticketDetail.isSpam
        // Matches canChangeOwnerForUnassignedTicket: no role gate and no assignee/team check.
        ticketAbilities.unassignedChangeOwner =
            sharedTicketPermission.ticketAssign && permission.unassignedChangeOwner
        ticketAbilities.view = permission.view

        // Must follow the edit assignment, because it reads ticketAbilities.edit.
        ticketAbilities.editStatus =
            (ticketDetail.blueprint == null && getSharedModeType == null && ticketAbilities.edit)

        ticketAbilities.editDueDate = (getSharedModeType == null
                && ticketDetail.statusType != STATUS_TYPE.ONHOLD.type
                && ticketDetail.statusType != STATUS_TYPE.CLOSED.type
                && ticketAbilities.edit
                && isFieldEditable(myForm, "dueDate"))
        // Uses permission.edit rather than ticketAbilities.edit, matching canEditPriority, so spam
        // does not enter into it.
        ticketAbilities.editPriority = (isFieldEditable(myForm, "priority")
                && (getSharedModeType == null
                || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS)
                && ticketAbilities.editBasedOnRole
                && permission.edit
                )
        ticketAbilities.priorityVisibility = isFieldVisible(myForm, "priority")

        //Below items are used for share ticket.
        ticketAbilities.resolutionAdd = sharedTicketPermission.resolutionAdd
        ticketAbilities.resolutionMore = sharedTicketPermission.resolutionMore
        ticketAbilities.timeEntryAdd = sharedTicketPermission.timeEntryAdd
        ticketAbilities.ticketPropertyQuickEdit = sharedTicketPermission.ticketPropertyQuickEdit
        ticketAbilities.timeLine = sharedTicketPermission.timeLine
        ticketAbilities.suggestedArticle = sharedTicketPermission.suggestedArticle
        ticketAbilities.ticketPropertyEdit = sharedTicketPermission.ticketPropertyEdit
        ticketAbilities.ticketMoreAction = sharedTicketPermission.ticketMoreAction
        ticketAbilities.ticketTimeTracking = sharedTicketPermission.ticketTimeTracking
        ticketAbilities.ticketCommentMoreAction = sharedTicketPermission.ticketCommentMoreAction
        ticketAbilities.ticketThreadMoreAction = sharedTicketPermission.ticketThreadMoreAction
        ticketAbilities.ticketReply = sharedTicketPermission.ticketReply
        ticketAbilities.ticketDraft = sharedTicketPermission.ticketDraft
        ticketAbilities.ticketResend = sharedTicketPermission.ticketResend
        ticketAbilities.ticketForward = sharedTicketPermission.ticketForward
        ticketAbilities.commentVisibilityOnEditor =
            sharedTicketPermission.commentVisibilityOnEditor
        ticketAbilities.threadVisibilityOnEditor = sharedTicketPermission.threadVisibilityOnEditor

        // Reads ticketReply and ticketForward from ticketAbilities, so those copies must be
        // assigned before this line.
        ticketAbilities.canReply = (ticketAbilities.editBasedOnRole
                && !ticketDetail.isSpam && (ticketAbilities.ticketReply || ticketAbilities.ticketForward))
        ticketAbilities.canComment = !ticketDetail.isSpam
        // permissions here is the parsed comment permission, not the ticket permission named
        // permission.
        ticketAbilities.commentEdit = (permissions.edit && (getSharedModeType == null
                || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS))
        ticketAbilities.commentDelete = permissions.delete && (getSharedModeType == null
                || getSharedModeType == ZDTicketSharedPermissions.FULL_ACCESS)

        // Since shareTickets was set to "mode is null", this is true exactly when the shared mode
        // is non-null, as in isSharedTicket.
        ticketAbilities.sharedTicket = !sharedTicketPermission.shareTickets

        // A new object is built on every call and no state is kept between calls.
        return ticketAbilities

    }


}
