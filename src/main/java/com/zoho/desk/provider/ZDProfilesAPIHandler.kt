package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.datasharing.ZDDataSharing
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.respositorylayer.ZDRepository
import com.zoho.desk.provider.roles.ZDRolesList

/**
 * What ZDPermissionUtility needs to know of the current agent: profile, data sharing and roles.
 */
object ZDProfilesAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Gets the current agent's profile with its permissions.
     */
    fun getMyProfileDetail(callback: ZDCallback<ZDProfile>, orgId: String) {
        repository.getMyProfileDetail(callback, orgId)
    }

    fun getDataSharing(callback: ZDCallback<ZDDataSharing>, orgId: String) {
        repository.getDataSharing(callback, orgId)
    }

    fun listRoles(callback: ZDCallback<ZDRolesList>, orgId: String) {
        repository.listRoles(callback, orgId)
    }
}
