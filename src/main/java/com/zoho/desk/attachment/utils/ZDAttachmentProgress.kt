/*
 * Pairs an attachment URL with the progress value passed to ZDAttachment's progress callback.
 */
package com.zoho.desk.attachment.utils

data class ZDAttachmentProgress (
    var attachmentUrl: String,
    var progress: Int
)
