/*
 * Supplier that always returns an empty string as the happiness signature.
 */
package com.zoho.desk.replyeditor

object EmptyHappinessSignature : () -> String {
    override fun invoke(): String {
        return ""
    }
}
