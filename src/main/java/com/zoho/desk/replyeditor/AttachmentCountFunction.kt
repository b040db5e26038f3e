/*
 * Reports the held list's current size as text on every invocation.
 */
package com.zoho.desk.replyeditor

internal class AttachmentCountFunction (private val attachmentList: ArrayList<*>): () -> String {
    override fun invoke(): String {
        return attachmentList.size.toString()
    }

}
