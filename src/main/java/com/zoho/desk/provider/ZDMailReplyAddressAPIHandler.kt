package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.mail.ZDMailReplyAddressList
import com.zoho.desk.provider.mail.ZDReplyHappiness
import com.zoho.desk.provider.respositorylayer.ZDRepository

object ZDMailReplyAddressAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Lists the addresses replies can be sent from.
     * @param params departmentId, or "allDepartment" for every department.
     */
    fun listAllReplyAddresses(callback: ZDCallback<ZDMailReplyAddressList>, orgId: String, params: Map<String, Any?>?) {
        repository.listAllReplyAddresses(callback, orgId, params)
    }

    /**
     * Gets the happiness rating block a department's replies carry.
     */
    fun getReplyHappiness(callback: ZDCallback<ZDReplyHappiness>, orgId: String, departmentId: String?) {
        repository.getReplyHappiness(callback, orgId, departmentId)
    }
}
