package com.zoho.desk.attachment.utils

/**
 * Upload states of a ZDAttachment: the one enum of the comment editor, shared by both editors.
 */
typealias UPLOAD_STATUS = com.zoho.desk.commenteditor.UPLOAD_STATUS

/**
 * Units of ZDAttachmentConfig's size limits.
 */
enum class SIZE {
    BYTE,
    KB,
    MB,
    GB,
    TB
}

/**
 * What the attachments go with: a thread checks the running total size, a comment each file.
 */
enum class TYPE {
    THREAD,
    COMMENT
}
