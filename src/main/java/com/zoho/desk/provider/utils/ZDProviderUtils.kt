package com.zoho.desk.provider.utils

import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.roles.ZDRole
import com.zoho.desk.provider.tickets.ZDTicketDetail

import java.util.ArrayList

/**
 * The headers every request carries: the "Zoho-oauthtoken <token>" value and the organization id.
 */
fun addHeaderParams(header: HashMap<String, Any>, token: String, orgId: String) {
    header["Authorization"] = token
    header["orgId"] = orgId
}

/**
 * null when the ticket belongs to currentDepartmentId, or is not shared with it; otherwise the mode
 * it is shared with that department in.
 */
fun getSharedMode(ticketDetail: ZDTicketDetail, currentDepartmentId: String): ZDTicketSharedPermissions? {
    if (ticketDetail.departmentId == currentDepartmentId) return null
    val shared = ticketDetail.sharedDepartments.firstOrNull { it.id == currentDepartmentId } ?: return null
    return ZDTicketSharedPermissions.values().firstOrNull { it.name == shared.type }
}

/**
 * A field is editable when the layout shows it and does not mark it read-only.
 */
fun isFieldEditable(myForm: ZDLayoutDetails, fieldName: String): Boolean =
    myForm.findField(fieldName)?.let { !it.isReadOnly } ?: false

fun isFieldVisible(myForm: ZDLayoutDetails, fieldName: String): Boolean =
    myForm.findField(fieldName) != null

/**
 * True when the assignee's role reports, directly or through other roles, to the current role.
 */
fun findRoleHierarchy(roles: ArrayList<ZDRole>, currentRoleId: String, assigneeRoleId: String): Boolean {
    val byId = roles.associateBy { it.id }
    val visited = HashSet<String>()
    var parent = byId[assigneeRoleId]?.reportsTo
    while (parent != null && visited.add(parent)) {
        if (parent == currentRoleId) return true
        parent = byId[parent]?.reportsTo
    }
    return false
}
