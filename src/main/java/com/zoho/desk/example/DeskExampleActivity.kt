package com.zoho.desk.example

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.desk.attachment.ZDAttachmentEditorFragment
import com.zoho.desk.commenteditor.ZDCommentFragment
import com.zoho.desk.core.INVALID_OAUTH_TOKEN
import com.zoho.desk.core.ZDAuthenticationInterface
import com.zoho.desk.core.ZDSdkInterface
import com.zoho.desk.core.ZDeskSdk
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.zoho.desk.provider.tickets.ZDTicket
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.replyeditor.ZDReplyConfig
import com.zoho.desk.replyeditor.ZDReplyFragment
import com.zoho.desk.ticket.ticketdetail.ZDTicketDetailFragment
import com.zoho.desk.ticket.ticketlist.ZDTicketListFragment
import com.zoho.desk.ticket.utils.ZDTicketDetailConfig

/**
 * The ticket library's example host: it does the host's part and no more. It inits ZDeskSdk with an
 * auth interface that hands out the token it was given, points the library at a ticket server, opens
 * the ticket list, and on the fragments' calls opens the ticket detail, the reply, comment and
 * attachment editors and passes their results back. Each screen is added over the one it came from,
 * which stays (hidden) until the new one is done; leaving the reply editor with unsaved content asks
 * whether to save it as a draft. Settings come from the intent extras.
 */
class DeskExampleActivity : AppCompatActivity(),
    ZDTicketListFragment.Companion.ZDTicketListInterface,
    ZDTicketDetailFragment.Companion.ZDTicketDetailInterface,
    ZDReplyFragment.Companion.ZDReplyInterface,
    ZDCommentFragment.Companion.ZDCommentInterface,
    ZDAttachmentEditorFragment.Companion.ZDAttachmentInterface {

    companion object {
        /** The ticket server's address, e.g. "http://127.0.0.1:8080/". */
        const val EXTRA_BASE_URL = "baseUrl"
        const val EXTRA_ORG_ID = "orgId"
        /** The agent's OAuth token; without it every call fails with INVALID_OAUTH_TOKEN. */
        const val EXTRA_TOKEN = "token"
    }

    private val orgId by lazy { intent.getStringExtra(EXTRA_ORG_ID) ?: "1" }

    /** Hands out the token the host was given, or reports that it has none. */
    private class TokenAuthentication(private val token: String?) : ZDAuthenticationInterface {
        override fun getAuthToken(): String? = token

        override fun getAuthToken(callback: ZDSdkInterface) {
            if (token != null) callback.setOAuthToken(token)
            else callback.onOAuthTokenFetchFailed(INVALID_OAUTH_TOKEN, 401)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ZDeskSdk.instance.init(TokenAuthentication(intent.getStringExtra(EXTRA_TOKEN)), applicationContext)
        ZDeskSdk.instance.baseUrl = intent.getStringExtra(EXTRA_BASE_URL) ?: "http://localhost/"
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, ZDTicketListFragment.create(orgId), "list").commit()
        }
    }

    private fun open(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentById(android.R.id.content)?.let { transaction.hide(it) }
        transaction.add(android.R.id.content, fragment, tag).addToBackStack(tag).commit()
    }

    private fun close() {
        supportFragmentManager.popBackStackImmediate()
    }

    private fun <T> find(tag: String): T? {
        @Suppress("UNCHECKED_CAST")
        return supportFragmentManager.findFragmentByTag(tag) as T?
    }

    // the ticket list

    override fun onClick(ticket: ZDTicket) {
        open(ZDTicketDetailFragment.create(orgId, ticket.departmentId, ticket.id).apply { setConfig(ZDTicketDetailConfig(ticket)) }, "detail")
    }

    override fun onListItemUpdated(ticket: ZDTicket) {}

    override fun onListItemDeleted(ticket: ZDTicket) {}

    override fun onAction(status: String) {}

    // the ticket detail

    override fun onAction(action: String, ticket: ZDTicketDetail, conversation: ZDConversation?, currentAssigneeDetail: ZDAgentDetail) {
        when (action) {
            "TICKET_REPLY", "TICKET_REPLY_ALL", "TICKET_FORWARD", "editDraft" -> {
                val agentName = "${currentAssigneeDetail.firstName ?: ""} ${currentAssigneeDetail.lastName ?: ""}".trim()
                val config = ZDReplyConfig.ZDBuilder().setTicket(ticket)
                (conversation as? ZDThreadDetail)?.let { config.setThread(it).setThreadId(it.id) }
                open(ZDReplyFragment.create(orgId, ticket.departmentId, ticket.id, action, agentName).apply { setConfig(config.build()) }, "reply")
            }
            "COMMENT" -> open(ZDCommentFragment.create(orgId, ticket.departmentId, ticket.id), "comment")
            "EDIT_COMMENT" -> open(ZDCommentFragment.create(orgId, ticket.departmentId, ticket.id).apply {
                editComment(conversation as ZDTicketConversationComment)
            }, "comment")
            "TICKET_DELETED", "TICKET_SPAMMED" -> {
                close()
                find<ZDTicketListFragment>("list")?.deleteTicketList(ticket)
            }
            "TICKET_CLOSED" -> find<ZDTicketListFragment>("list")?.updateTicketList(ticket)
        }
    }

    // the reply and comment editors

    /** Leaving the reply editor with content not yet sent or saved asks whether to save it as a draft. */
    @Deprecated("The host handles back itself, as the reply editor asks")
    override fun onBackPressed() {
        val reply = find<ZDReplyFragment>("reply")
        if (reply != null && reply.isVisible && reply.isContentChanged()) reply.saveAsDraft()
        else @Suppress("DEPRECATION") super.onBackPressed()
    }

    override fun setResultBack(thread: ZDThreadDetail) {
        close()
        find<ZDTicketDetailFragment>("detail")?.updateConversationList(thread)
    }

    override fun setResultBack(comment: ZDTicketConversationComment?) {
        close()
        comment?.let { find<ZDTicketDetailFragment>("detail")?.updateConversationList(it) }
    }

    override fun onDismiss() {
        close()
    }

    override fun onError(exception: ZDBaseException) {
        Toast.makeText(this, exception.message, Toast.LENGTH_SHORT).show()
    }

    override fun openAttachment(attachmentList: ArrayList<ZDAttachment>) {
        open(ZDAttachmentEditorFragment.create(orgId).apply { setAttachmentList(attachmentList) }, "attachment")
    }

    // the attachment editor

    override fun setAttachmentLists(attachmentList: ArrayList<ZDAttachment>) {
        close()
        find<ZDReplyFragment>("reply")?.setAttachmentList(attachmentList)
            ?: find<ZDCommentFragment>("comment")?.setAttachmentList(attachmentList)
    }
}
