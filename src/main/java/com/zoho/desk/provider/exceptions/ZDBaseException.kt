package com.zoho.desk.provider.exceptions

/**
 * Failure of a provider call or of the token fetch. code is the HTTP status or an ERRORS index, and
 * details the server's error body, or the message again when there is none.
 */
class ZDBaseException(
    override val message: String,
    val code: Int,
    val details: String,
    val exception: Throwable? = null
) : Exception(message, exception)
