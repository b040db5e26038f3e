package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.respositorylayer.ZDRepository
import com.zoho.desk.provider.threads.ZDConversationsList
import com.zoho.desk.provider.threads.ZDTicketConversationComment

object ZDTicketCommentsAPIHandler {

    private val repository = ZDRepository.getInstance()

    /**
     * Lists a ticket's comments, newest first.
     * @param params from (1-based) and limit.
     */
    fun listTicketComments(callback: ZDCallback<ZDConversationsList>, orgId: String, ticketId: String, params: Map<String, Any?>?) {
        repository.listTicketComments(callback, orgId, ticketId, params)
    }

    /**
     * Adds a comment.
     * @param params isPublic, contentType, and content, which wins over the content argument.
     */
    fun createTicketComment(callback: ZDCallback<ZDTicketConversationComment>, orgId: String, ticketId: String, content: String, attachmentIds: ArrayList<String>, params: Map<String, Any?>?) {
        repository.createTicketComment(callback, orgId, ticketId, content, attachmentIds, params)
    }

    fun updateTicketComment(callback: ZDCallback<ZDTicketConversationComment>, orgId: String, ticketId: String, commentId: String, content: String, attachmentIds: ArrayList<String>, params: Map<String, Any?>?) {
        repository.updateTicketComment(callback, orgId, ticketId, commentId, content, attachmentIds, params)
    }

    /**
     * Gets a comment.
     * @param params include=mentions adds the tagged agents and teams.
     */
    fun getTicketComment(callback: ZDCallback<ZDTicketConversationComment>, orgId: String, ticketId: String, commentId: String, params: Map<String, Any?>?) {
        repository.getTicketComment(callback, orgId, ticketId, commentId, params)
    }

    fun deleteTicketComment(callback: ZDCallback<Void>, orgId: String, ticketId: String, commentId: String) {
        repository.deleteTicketComment(callback, orgId, ticketId, commentId)
    }
}
