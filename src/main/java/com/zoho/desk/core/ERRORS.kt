package com.zoho.desk.core

/**
 * Error codes passed as ZDBaseException.code.
 */
enum class ERRORS(val index: Int) {
    NETWORK_ERROR(1001)
}
