/*
 * Forwards the signature lookup unchanged to the repository instance, which is taken once when the
 * object is first used. The result comes back through the callback.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.agentsignature.ZDAgentSignature
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.respositorylayer.ZDRepository

object ZDAgentSignaturesAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Gets an agent's default and per-department signatures.
     */
    fun getSignaturesOfAgent(callback: ZDCallback<ZDAgentSignature>, orgId: String, agentId: String) {
        repository.getSignaturesOfAgent(callback, orgId, agentId)
    }
}
