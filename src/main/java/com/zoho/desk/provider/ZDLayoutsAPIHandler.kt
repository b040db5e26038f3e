package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.respositorylayer.ZDRepository
import com.zoho.desk.provider.tickets.ZDStatusMappingList

/**
 * A department's ticket form and statuses.
 */
object ZDLayoutsAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Gets the ticket form the current agent sees in the department.
     */
    fun getMyForm(callback: ZDCallback<ZDLayoutDetails>, orgId: String, departmentId: String) {
        repository.getMyForm(callback, orgId, departmentId)
    }

    /**
     * Lists the statuses a ticket of the department can be set to.
     */
    fun listStatusMapping(callback: ZDCallback<ZDStatusMappingList>, orgId: String, departmentId: String) {
        repository.listStatusMapping(callback, orgId, departmentId)
    }
}
