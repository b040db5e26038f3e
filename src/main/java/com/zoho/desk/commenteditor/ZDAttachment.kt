package com.zoho.desk.commenteditor

/**
 *Class Representing a Zoho Desk Attachment.
 *@param attachmentUrl - Attachment URL
 * @param currentUploadProgress Progress of the attachment upload
 * @param progress Callback - Progress of the attachment upload has been changed
 * @param uploadStatus Attachment upload status
 */
class ZDAttachment (var attachmentUrl: String="", var currentUploadProgress: Int= 0, var progress: (ZDAttachmentProgress)->Unit={}, var uploadStatus: UPLOAD_STATUS= UPLOAD_STATUS.START, var isSelected: Boolean = false):
    com.zoho.desk.provider.attachments.ZDAttachment()
