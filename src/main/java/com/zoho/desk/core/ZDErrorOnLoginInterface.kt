package com.zoho.desk.core

/**
 * Set by the host through ZDeskSdk.setErrorCallBack and read back with getErrorCallback.
 */
interface ZDErrorOnLoginInterface
