package com.zoho.desk.commenteditor

/**
 *Class Representing a Zoho Desk Attachment Progress.
 *@param attachmentUrl - Attachment URL
 * @param progress Progress of the attachment upload
 * The attachment editor's class, which ZDAttachment reports progress with.
 */
typealias ZDAttachmentProgress = com.zoho.desk.attachment.utils.ZDAttachmentProgress
