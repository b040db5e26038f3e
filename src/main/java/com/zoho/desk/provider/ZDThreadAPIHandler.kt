package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.respositorylayer.ZDRepository
import com.zoho.desk.provider.threads.ZDConversationsList
import com.zoho.desk.provider.threads.ZDThreadAction
import com.zoho.desk.provider.threads.ZDThreadDetail

/**
 * Thread calls: list, read, reply on a channel, drafts and their review, delete.
 */
object ZDThreadAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Lists a ticket's threads and comments together, newest first.
     * @param params from (1-based) and limit.
     */
    fun listConversations(callback: ZDCallback<ZDConversationsList>, orgId: String, ticketId: String, params: Map<String, Any?>?) {
        repository.listConversations(callback, orgId, ticketId, params)
    }

    /**
     * Lists a ticket's threads, newest first.
     * @param params from (1-based) and limit.
     */
    fun listThreads(callback: ZDCallback<ZDConversationsList>, orgId: String, ticketId: String, params: Map<String, Any?>?) {
        repository.listThreads(callback, orgId, ticketId, params)
    }

    fun getThread(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, threadId: String, params: Map<String, Any?>? = null) {
        repository.getThread(callback, orgId, ticketId, threadId, params)
    }

    fun sendTwitterReply(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, channel: String, content: String, params: Map<String, Any?>?) {
        repository.sendReply(callback, orgId, ticketId, channelBody(channel, content, params))
    }

    fun sendFacebookReply(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, channel: String, content: String, params: Map<String, Any?>?) {
        repository.sendReply(callback, orgId, ticketId, channelBody(channel, content, params))
    }

    fun sendForumReply(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, channel: String, content: String, params: Map<String, Any?>?) {
        repository.sendReply(callback, orgId, ticketId, channelBody(channel, content, params))
    }

    /**
     * Sends a mail reply.
     * @param body further fields: cc, bcc, contentType, isPrivate, isForward, attachmentIds, inReplyToThreadId.
     */
    fun sendEmailReply(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, from: String, to: String, content: String, body: Map<String, Any?>) {
        val request = HashMap(body)
        request["channel"] = "EMAIL"
        request["fromEmailAddress"] = from
        request["to"] = to
        request["content"] = content
        repository.sendReply(callback, orgId, ticketId, request)
    }

    /**
     * Saves a mail reply as a draft thread.
     */
    fun draftEmailReply(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, body: Map<String, Any?>) {
        repository.draftReply(callback, orgId, ticketId, body)
    }

    fun updateDraft(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, threadId: String, body: Map<String, Any?>) {
        repository.updateDraft(callback, orgId, ticketId, threadId, body)
    }

    /**
     * Hands a draft to an agent who may send mail, for review.
     */
    fun sendForReview(callback: ZDCallback<Any?>, orgId: String, ticketId: String, threadId: String) {
        repository.sendForReview(callback, orgId, ticketId, threadId)
    }

    /**
     * Sends a draft (or resends a failed thread) through the POST action it offers.
     */
    fun sendDraft(callback: ZDCallback<ZDThreadDetail>, orgId: String, action: ZDThreadAction) {
        repository.sendDraft(callback, orgId, action)
    }

    /**
     * Deletes a thread: discards a draft or drops a failed thread.
     */
    fun deleteThread(callback: ZDCallback<Void>, orgId: String, ticketId: String, threadId: String) {
        repository.deleteThread(callback, orgId, ticketId, threadId)
    }

    private fun channelBody(channel: String, content: String, params: Map<String, Any?>?): Map<String, Any?> =
        HashMap<String, Any?>().apply {
            put("channel", channel)
            put("content", content)
            putAll(params.orEmpty())
        }
}
