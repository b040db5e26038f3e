/*
 * Declares callbacks to tap or resend an attachment and to check its size.
 */
package com.zoho.desk.attachment.utils

interface ZDAttachmentSelectionInterface{
    fun onTap(attachment: ZDAttachment)
    fun reSend(attachment: ZDAttachment)
    fun checkFileSize(attachment: ZDAttachment) : Boolean
}
