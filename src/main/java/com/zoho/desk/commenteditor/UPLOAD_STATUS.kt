/*
 * The four stages an attachment upload moves through, ending in success or failure.
 */
package com.zoho.desk.commenteditor

enum class UPLOAD_STATUS{
    START,
    FAILED,
    INPROGRESS,
    SUCCESS
}
