package com.zoho.desk.commenteditor

/**
 *Class Representing a Zoho Desk Attachment.
 *@param attachmentUrl - Attachment URL
 * @param currentUploadProgress Progress of the attachment upload
 * @param progress Callback - Progress of the attachment upload has been changed
 * @param uploadStatus Attachment upload status
 * The attachment editor's class: attachments of an edited comment go to it and come back.
 */
typealias ZDAttachment = com.zoho.desk.attachment.utils.ZDAttachment
