/*
 * Checks the abilities ZDPermissionUtility.getPermission derives for one agent holding role r2 in
 * a chain where r3 reports to r2 and r2 to r1. The inputs it varies are ticket owner, team,
 * profile type, sharing mode, spam, blueprint, status and read-only form fields. Fixtures give
 * each input a default: full ticket rights, a form with dueDate and priority fields, and an open
 * ticket in d1 assigned to the agent. abilities passes them to getPermission with "d1" as the
 * current department, and controls cuts the result to five booleans compared as one list. The last
 * test also gives the abilities to ZDTicketDataSource to read its more-actions menu.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.blueprint.ZDTicketDetailBluePrint
import com.zoho.desk.provider.datasharing.ZDDataSharing
import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.roles.ZDRole
import com.zoho.desk.provider.tickets.ZDIdTypePair
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.utils.ZDPermissionUtility
import com.zoho.desk.provider.utils.ZDTicketAbilities
import com.zoho.desk.ticket.ticketdetail.ZDTicketDataSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The permission rules the ticket detail's controls follow (ZDPermissionUtility.getPermission). */
@RunWith(RobolectricTestRunner::class)
class PermissionRulesTest {
    /**
     * Ticket rights are all on, so every false result comes from roles, sharing, profile type or
     * ticket state.
     */
    private val agentRights = mapOf("view" to true, "edit" to true, "delete" to true, "closeTicket" to true)
    private val roles = arrayListOf(role("r1", null), role("r2", "r1"), role("r3", "r2"))
    /**
     * With the middle role, r3 tickets sit below the agent and r1 tickets above.
     */
    private val me = ZDAgentDetail().apply { id = "a2"; roleId = "r2" }

    private fun role(id: String, reportsTo: String?) = ZDRole().apply { this.id = id; this.reportsTo = reportsTo }

    /**
     * type picks the profile kind, such as "Agent", "Light" or "Administrator"; comment edit and
     * delete default to true.
     */
    private fun profile(type: String, comments: Map<String, Boolean> = mapOf("edit" to true, "delete" to true)) =
        ZDProfile().apply { this.type = type; permissions = hashMapOf("tickets" to agentRights, "comments" to comments) }

    private fun form(dueDateReadOnly: Boolean = false) = ZDLayoutDetails().apply {
        sections = arrayListOf(ZDLayoutDetails.ZDLayoutSection().apply {
            fields = arrayListOf(ZDLayoutDetails.ZDLayoutField().apply { apiName = "dueDate"; isReadOnly = dueDateReadOnly },
                ZDLayoutDetails.ZDLayoutField().apply { apiName = "priority" })
        })
    }

    /**
     * Defaults to an open ticket in d1 assigned to the agent; build runs last, so it can override
     * any of these.
     */
    private fun ticket(assignee: String? = "a2", team: String? = null, build: ZDTicketDetail.() -> Unit = {}) = ZDTicketDetail().apply {
        assigneeId = assignee
        teamId = team
        departmentId = "d1"
        statusType = "Open"
        build()
    }

    private fun abilities(ticket: ZDTicketDetail, profile: ZDProfile = profile("Agent"), assigneeRole: String? = "r2",
                          sharing: String = "private", form: ZDLayoutDetails = form()): ZDTicketAbilities {
        // An assignee agent exists only when the ticket has an assignee id; a null role becomes an
        // empty string.
        val assignee = ticket.assigneeId?.let { id -> ZDAgentDetail().apply { this.id = id; roleId = assigneeRole ?: "" } }
        // Only the tickets mode of data sharing is set, "private" unless given.
        return ZDPermissionUtility().getPermission(profile, ZDDataSharing().apply { tickets = sharing }, roles, me, ticket, form, assignee, "d1")
    }

    /** reply, more actions, status, due date, comment */
    private fun controls(a: ZDTicketAbilities) = listOf(a.canReply, a.moreAction, a.editStatus, a.editDueDate, a.canComment)

    @Test
    fun anAgentEditsTheirOwnTheirReportsAndUnownedTicketsOnly() {
        // On the agent's own ticket all five controls are on.
        assertEquals(listOf(true, true, true, true, true), controls(abilities(ticket())))
        assertEquals(true, abilities(ticket("a3"), assigneeRole = "r3").editBasedOnRole) // reports to him
        assertEquals(false, abilities(ticket("a1"), assigneeRole = "r1").editBasedOnRole) // his manager's
        // Public sharing lets the agent edit even a superior's ticket.
        assertEquals(true, abilities(ticket("a1"), assigneeRole = "r1", sharing = "public").editBasedOnRole)
        // A ticket with neither assignee nor team can be edited.
        assertEquals(true, abilities(ticket(null)).editBasedOnRole)
        assertEquals(false, abilities(ticket(null, "tm1")).editBasedOnRole) // a team's ticket: admins only
        assertEquals(true, abilities(ticket(null, "tm1"), profile("Administrator")).editBasedOnRole)
        // a light agent only comments, even on a ticket of their own
        assertEquals(listOf(false, false, false, false, true), controls(abilities(ticket(), profile("Light"))))
    }

    @Test
    fun aSharedTicketAllowsWhatItsSharedModeAllows() {
        // The ticket belongs to d2 but is shared into d1, the agent's department, in the given
        // mode.
        fun shared(mode: String) = abilities(ticket { departmentId = "d2"; sharedDepartments = arrayListOf(ZDIdTypePair().apply { id = "d1"; type = mode }) })
        val readOnly = shared("READ_ONLY")
        // Read-only sharing leaves commenting as the only control.
        assertEquals(listOf(false, false, false, false, true), controls(readOnly))
        assertEquals(listOf(true, false, false), listOf(readOnly.sharedTicket, readOnly.ticketDraft, readOnly.commentEdit))
        val restricted = shared("RESTRICTED_ACCESS")
        // Restricted access allows a draft but not ticketReply, while canReply stays true.
        assertEquals(listOf(false, true, true, false), listOf(restricted.ticketReply, restricted.canReply, restricted.ticketDraft, restricted.commentEdit))
        val full = shared("FULL_ACCESS")
        // Full access allows reply, priority and comment delete, yet status and due date stay
        // locked.
        assertEquals(listOf(true, true, false, false, true), listOf(full.canReply, full.editPriority, full.editStatus, full.editDueDate, full.commentDelete))
    }

    @Test
    fun spamBlueprintsClosedTicketsAndReadOnlyFieldsLockTheirControls() {
        val spam = abilities(ticket { isSpam = true })
        // A spam ticket keeps only the more-actions control, and it cannot be marked spam again.
        assertEquals(listOf(false, true, false, false, false), controls(spam))
        assertEquals(listOf(true, false), listOf(spam.spam, spam.markSpam))
        // A blueprint object, even an empty one, locks status and closing but not the due date.
        val blueprint = abilities(ticket { blueprint = ZDTicketDetailBluePrint() })
        assertEquals(listOf(false, false, true), listOf(blueprint.editStatus, blueprint.closeTicket, blueprint.editDueDate))
        // An On Hold status or a read-only dueDate field each lock the due date.
        assertEquals(false, abilities(ticket { statusType = "On Hold" }).editDueDate)
        assertEquals(false, abilities(ticket(), form = form(dueDateReadOnly = true)).editDueDate)

        val closed = ticket { statusType = "Closed" }
        val source = ZDTicketDataSource().apply { ticketDetail = closed; ticketAbility = abilities(closed) }
        assertEquals(false, source.ticketAbility.editDueDate)
        // For a closed ticket the more-actions menu offers just these two items, in this order.
        assertEquals(listOf("Mark as spam", "Delete"), source.getMoreActionList(RuntimeEnvironment.getApplication()).map { it.displayValue })
    }
}
