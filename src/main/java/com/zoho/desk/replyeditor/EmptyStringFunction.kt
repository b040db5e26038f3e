/*
 * A single shared no-argument function that always returns an empty string.
 */
package com.zoho.desk.replyeditor

internal object EmptyStringFunction :() -> String {
    override fun invoke(): String {
        return ""
    }
}
