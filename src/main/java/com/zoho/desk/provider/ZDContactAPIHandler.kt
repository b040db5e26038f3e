/*
 * Forwards the contact lookup, with its id list and optional params, unchanged to the repository
 * instance taken when the object is first used.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.contacts.ZDContactsList
import com.zoho.desk.provider.respositorylayer.ZDRepository

object ZDContactAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Gets the contacts with the given ids.
     */
    fun listContactsByIds(callback: ZDCallback<ZDContactsList>, orgId: String, ids: ArrayList<String>, params: Map<String, Any?>?) {
        repository.listContactsByIds(callback, orgId, ids, params)
    }
}
