package com.zoho.desk.core

/**
 * Implemented by the host app and handed to ZDeskSdk.init. It supplies the OAuth token, either at
 * once or later through the given ZDSdkInterface.
 */
interface ZDAuthenticationInterface {
    fun getAuthToken(): String?
    fun getAuthToken(callback: ZDSdkInterface)
}
