/*
 * Forwards the mail-settings request to the repository instance taken when the object is first
 * used. A null departmentId is passed on as it is.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.mail.ZDMailConfigurations
import com.zoho.desk.provider.respositorylayer.ZDRepository

object ZDMailConfigurationsAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Gets a department's mail settings (auto CC, private threads, sender name).
     */
    fun listDepartmentLevelMailConfiguration(callback: ZDCallback<ZDMailConfigurations>, orgId: String, departmentId: String?) {
        repository.listDepartmentLevelMailConfiguration(callback, orgId, departmentId)
    }
}
