package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.respositorylayer.ZDRepository

import okhttp3.ResponseBody

object ZDAttachmentAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Downloads an attachment's content from its href, absolute or relative to the base URL.
     */
    fun downloadAttachment(callback: ZDCallback<ResponseBody>, orgId: String, href: String) {
        repository.downloadAttachment(callback, orgId, href)
    }
}
