package com.zoho.desk.provider

import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.agents.ZDAgentList
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.respositorylayer.ZDRepository

/**
 * Agent calls; each forwards to the repository and answers through the callback.
 */
object ZDAgentAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Lists agents.
     * @param params e.g. searchStr, status, isConfirmed, departmentId, from, limit; null values are left out.
     */
    fun listAllAgents(callback: ZDCallback<ZDAgentList>, orgId: String, params: Map<String, Any?>?) {
        repository.listAllAgents(callback, orgId, params)
    }

    /**
     * Gets the details of the current agent.
     */
    fun getMyInfo(callback: ZDCallback<ZDAgentDetail>, orgId: String, params: Map<String, Any?>? = null) {
        repository.getMyInfo(callback, orgId, params)
    }

    /**
     * Gets the details of one agent.
     */
    fun getAgent(callback: ZDCallback<ZDAgentDetail>, orgId: String, agentId: String) {
        repository.getAgent(callback, orgId, agentId)
    }
}
