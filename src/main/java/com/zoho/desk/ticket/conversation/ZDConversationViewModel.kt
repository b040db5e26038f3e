/*
 * Loads pages of conversations, threads or comments through ZDThreadAPIHandler and
 * ZDTicketCommentsAPIHandler, reading orgId and ticketId from dataSource, so dataSource must be
 * set before any call. Each page, or its failure, is posted to conversationList tagged with the
 * offset it was asked from. A sent, resent or deleted conversation is posted to conversationAction
 * as "POST" or "DELETE". A failed delete is also posted to conversationList, with offset 0, so one
 * observer sees both page and delete errors.
 */
package com.zoho.desk.ticket.conversation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.desk.provider.ZDThreadAPIHandler
import com.zoho.desk.provider.ZDTicketCommentsAPIHandler
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDConversationsList
import com.zoho.desk.provider.threads.ZDThreadAction
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.replyeditor.Result
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.ticketdetail.ZDDeleteConfirmation

import retrofit2.Call

/**
 * Loads the pages of conversations, threads or comments, and performs the actions of a
 * conversation's sheet. Results arrive on the main thread.
 */
internal class ZDConversationViewModel : ViewModel() {

    /**
     * A loaded page (result.data, a ZDConversationsList) or its failure (result.exception), with the
     * position it was asked from.
     */
    class ConversationResult(var result: Result?, var from: Int)

    /**
     * Every request reads orgId and ticketId from here at call time, so replacing dataSource
     * affects only later calls.
     */
    var dataSource = ZDConversationDataSource()
    val conversationList = MutableLiveData<ConversationResult>()
    val conversationAction = MutableLiveData<ZDConversationAction>()

    /**
     * Each request gets its own callback holding its from, so the observer can tell overlapping
     * page results apart.
     */
    private fun pageCallback(from: Int) = object : ZDCallback<ZDConversationsList>() {
        override fun onSuccess(result: ZDResult<ZDConversationsList>) {
            // A success without data is posted as an empty ZDConversationsList, so a successful
            // result never carries null data.
            conversationList.value = ConversationResult(Result(result.data ?: ZDConversationsList(), null), from)
        }

        override fun onFailure(call: Call<ZDConversationsList>?, exception: ZDBaseException) {
            conversationList.value = ConversationResult(Result(null, exception), from)
        }
    }

    /**
     * For example, page(20, 10) gives {"from"=20, "limit"=10}, the paging parameters of every list
     * call here.
     */
    private fun page(from: Int, limit: Int) = mapOf("from" to from, "limit" to limit)

    fun getConversation(from: Int, limit: Int) {
        ZDThreadAPIHandler.listConversations(pageCallback(from), dataSource.orgId, dataSource.ticketId, page(from, limit))
    }

    /**
     * Same flow as getConversation; only the endpoint differs, as it does for getComment.
     */
    fun getThreadList(from: Int, limit: Int) {
        ZDThreadAPIHandler.listThreads(pageCallback(from), dataSource.orgId, dataSource.ticketId, page(from, limit))
    }

    fun getComment(from: Int, limit: Int) {
        ZDTicketCommentsAPIHandler.listTicketComments(pageCallback(from), dataSource.orgId, dataSource.ticketId, page(from, limit))
    }

    /**
     * Sends a draft, or resends a failed thread; the sent thread then replaces it in the list.
     */
    fun sendDraft(thread: ZDThreadDetail, action: ZDThreadAction) {
        ZDThreadAPIHandler.sendDraft(object : ZDCallback<ZDThreadDetail>() {
            override fun onSuccess(result: ZDResult<ZDThreadDetail>) {
                (result.data ?: thread).let {
                    // type is set to "thread" whatever the response carried.
                    it.type = "thread"
                    conversationAction.value = ZDConversationAction("POST", it)
                }
            }

            override fun onFailure(call: Call<ZDThreadDetail>?, exception: ZDBaseException) {
                // The same thread object is marked FAILED and posted as "POST", so composeOptions
                // then matches it as failed and offers resend and delete when ticketResend allows.
                thread.status = "FAILED"
                conversationAction.value = ZDConversationAction("POST", thread)
            }
        }, dataSource.orgId, action)
    }

    /**
     * The confirmation of discarding a draft or deleting a failed thread: on confirm the thread is
     * deleted, then removed from the list and onDone told; the sheet is dismissed either way.
     */
    fun onDiscardDraft(cancel: String, confirm: String, info: String, onDone: () -> Unit, dismiss: () -> Unit,
                       conversation: () -> ZDConversation): ZDDeleteConfirmation =
        ZDDeleteConfirmation(cancel, confirm, info, {
            // conversation is called only on confirm, so the thread deleted is the one it returns
            // at that moment, not when the dialog was built.
            val thread = conversation()
            ZDThreadAPIHandler.deleteThread(deleteCallback(thread, onDone, dismiss), dataSource.orgId, dataSource.ticketId, thread.id)
        }, dismiss)

    /**
     * Same flow as onDiscardDraft for a comment, with the dialog texts taken from the comment
     * string resources; here the conversation is fixed when the dialog is built.
     */
    fun onDeleteComment(getString: (Int) -> String, conversation: ZDConversation, onDone: () -> Unit, dismiss: () -> Unit): ZDDeleteConfirmation =
        ZDDeleteConfirmation(getString(R.string.zd_cancel), getString(R.string.zd_delete),
            getString(R.string.zd_delete_comment_confirmation_info), {
                ZDTicketCommentsAPIHandler.deleteTicketComment(deleteCallback(conversation, onDone, dismiss),
                    dataSource.orgId, dataSource.ticketId, conversation.id)
            }, dismiss)

    private fun deleteCallback(conversation: ZDConversation, onDone: () -> Unit, dismiss: () -> Unit) = object : ZDCallback<Void>() {
        override fun onSuccess(result: ZDResult<Void>) {
            // The sheet is dismissed before onDone runs, and the DELETE action is posted last.
            dismiss()
            onDone()
            conversationAction.value = ZDConversationAction("DELETE", conversation)
        }

        override fun onFailure(call: Call<Void>?, exception: ZDBaseException) {
            dismiss()
            // The failure reaches the observer through conversationList with from 0, the same path
            // as a failed page load; onDone is not called and nothing is removed.
            conversationList.value = ConversationResult(Result(null, exception), 0)
        }
    }
}
