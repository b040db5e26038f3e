package com.zoho.desk.provider

import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.respositorylayer.ZDRepository
import com.zoho.desk.provider.uploads.ZDProgressRequestBody

import java.io.File

object ZDUploadsAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Uploads a file as multipart part "file", reporting progress; the answer is the stored
     * attachment, whose id replies and comments then name.
     */
    fun uploadFile(callback: ZDCallback<ZDAttachment>, orgId: String, file: File, progress: ZDProgressRequestBody.UploadCallbacks) {
        repository.uploadFile(callback, orgId, file, progress)
    }
}
