/*
 * Passes the team listing for one department, with its optional params, straight to the repository
 * instance the object takes when it is first used.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.respositorylayer.ZDRepository
import com.zoho.desk.provider.teams.ZDTeamsList

object ZDTeamsAPIHandler {

    private val repository = ZDRepository.getInstance()

    fun listTeamsInDepartment(callback: ZDCallback<ZDTeamsList>, orgId: String, departmentId: String, params: Map<String, Any?>?) {
        repository.listTeamsInDepartment(callback, orgId, departmentId, params)
    }
}
