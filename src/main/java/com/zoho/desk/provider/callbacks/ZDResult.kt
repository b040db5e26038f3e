package com.zoho.desk.provider.callbacks

/**
 * The body of a successful call; data is null when the response had none.
 */
class ZDResult<out T>(val data: T?)
