/*
 * Process-wide singleton holding the authentication callback, context, error callback, base URL
 * and log flag. init stores the callback and context. The token methods delegate to that callback
 * and getContext returns the stored context; each prints INIT_MSG to standard output when init has
 * not run. The object is created on first access to instance.
 */
package com.zoho.desk.core

import android.content.Context

class ZDeskSdk private constructor() : ZDAuthenticationInterface {
    var zdEnableLogs: Boolean = false
    private var mContext: Context? = null
    private var mCallback: ZDAuthenticationInterface? = null
    /**
     * Reading it while empty prints BASE_URL_MSG but still returns the empty value.
     */
    var baseUrl: String = ""
        get() {
            if (field.isEmpty()) {
                println(BASE_URL_MSG)
            }
            return field
        }
    private var mErrorCallback: ZDErrorOnLoginInterface? = null


    companion object {
        const val INIT_MSG = "DeskSdk Need to be initialised"
        const val ERROR_MSG = "ZDErrorOnLoginInterface Need to be initialised"
        const val BASE_URL_MSG = "baseUrl Need to be initialised For example: https://desk.zoho.com"
        /**
         * Public and settable, so assigning it changes what instance returns; instance creates a
         * new one whenever it is null.
         */
        var INSTANCE: ZDeskSdk? = null

        val instance: ZDeskSdk
            get() {
                if (INSTANCE == null) {
                    INSTANCE = ZDeskSdk()
                }
                return INSTANCE as ZDeskSdk
            }
    }

    fun init(callback: ZDAuthenticationInterface, context: Context) {
        this.mCallback = callback
        this.mContext = context
    }

    fun setErrorCallBack(errorCallback: ZDErrorOnLoginInterface) {
       this.mErrorCallback = errorCallback
    }

    fun getErrorCallback(): ZDErrorOnLoginInterface? {
        if (mErrorCallback == null) {
            println(ERROR_MSG)
        }
        return mErrorCallback
    }

    /**
     * Returns empty text when init has not run or the callback yields null.
     */
    override fun getAuthToken(): String  {
        if(mCallback == null) {
            println(INIT_MSG)
        }


        mCallback?.let {
            it.getAuthToken()?.let { token -> return token }
        }
        return ""
    }

    /**
     * Without init the supplied callback is never invoked.
     */
    override fun getAuthToken(callback: ZDSdkInterface) {
        if(mCallback == null) {
            println(INIT_MSG)
        }

        mCallback?.getAuthToken(callback)
    }

    fun getContext(): Context? {
        if (mContext == null) {
            println(INIT_MSG)
        }
        return this.mContext
    }

}
