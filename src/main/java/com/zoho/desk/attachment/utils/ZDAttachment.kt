/*
 * Extends the provider's attachment model with local upload state: URL, progress value, progress
 * callback, upload status and selection flag.
 */
package com.zoho.desk.attachment.utils

class ZDAttachment(
         var attachmentUrl: String = "",
         var currentUploadProgress: Int = 0,
         var progress:(ZDAttachmentProgress) -> Unit = {},
         var uploadStatus: UPLOAD_STATUS = UPLOAD_STATUS.START,
         var isSelected: Boolean = false
    ): com.zoho.desk.provider.attachments.ZDAttachment()
