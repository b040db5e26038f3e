/*
 * Supplier that always returns an empty string as the attachment label.
 */
package com.zoho.desk.replyeditor

object EmptyAttachmentLabel : () -> String {
    override fun invoke(): String {
        return ""
    }
}
