/*
 * Builds the signature by replacing every literal ${Cases.Customer Happiness Rating} placeholder
 * with linkHolder.
 */
package com.zoho.desk.replyeditor

class HappinessSignatureReplace(private val linkHolder: String, private val signature: String) : () -> String {
    override fun invoke(): String {
        return signature.replace("\${Cases.Customer Happiness Rating}", linkHolder)
    }
}
