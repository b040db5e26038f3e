package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.respositorylayer.ZDRepository
import com.zoho.desk.provider.search.ZDSearchContactsList

object ZDSearchAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Searches contacts.
     * @param params _all: the text to look for in any field.
     */
    fun searchContacts(callback: ZDCallback<ZDSearchContactsList>, orgId: String, params: Map<String, Any?>?) {
        repository.searchContacts(callback, orgId, params)
    }
}
