/*
 * Builds HTML of two line breaks, then linkHolder, a break and the signature.
 */
package com.zoho.desk.replyeditor

class HappinessSignatureWithLink(private val linkHolder: String, private val signature: String) : () -> String {
    override fun invoke(): String {
        return "</br></br>$linkHolder </br>$signature"
    }
}
