package com.zoho.desk.commenteditor

/**
 *Class Representing a Zoho Desk Attachment Progress.
 *@param attachmentUrl - Attachment URL
 * @param progress Progress of the attachment upload
 */
data class ZDAttachmentProgress(var attachmentUrl: String, var progress: Int)
