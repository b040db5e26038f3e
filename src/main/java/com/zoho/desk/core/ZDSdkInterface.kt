package com.zoho.desk.core

/**
 * Receives the result of an asynchronous token fetch: the bare token, or an error message and code.
 */
interface ZDSdkInterface {
    fun setOAuthToken(oAuthToken: String)
    fun onOAuthTokenFetchFailed(errorMessage: String, errorCode: Int)
}
