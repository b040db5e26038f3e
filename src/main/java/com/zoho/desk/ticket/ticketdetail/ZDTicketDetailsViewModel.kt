/*
 * Loads the ticket detail and runs its actions, keeping all fetched data in dataSource and
 * reporting progress through LiveData. loadPage gets the ticket, then loadAbilityData fires up to
 * eight parallel requests that share one countdown; when every request has answered, downloaded
 * emits true. If mail settings arrived and no latest thread is known yet, the latest thread is
 * fetched next. updateAbility must be called after loading for the abilities to reflect the
 * fetched data. Each confirmation builder returns an object whose confirm action calls the API and
 * ends through ticketActionCallback, which dismisses the sheet and clears the loader.
 */
package com.zoho.desk.ticket.ticketdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.desk.provider.ZDAgentAPIHandler
import com.zoho.desk.provider.ZDLayoutsAPIHandler
import com.zoho.desk.provider.ZDMailConfigurationsAPIHandler
import com.zoho.desk.provider.ZDProfilesAPIHandler
import com.zoho.desk.provider.ZDThreadAPIHandler
import com.zoho.desk.provider.ZDTicketAPIHandler
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.datasharing.ZDDataSharing
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.mail.ZDMailConfigurations
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.roles.ZDRolesList
import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDConversationsList
import com.zoho.desk.provider.threads.ZDThreadAction
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.tickets.ZDStatusMappingList
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.utils.ZDPermissionUtility
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.conversation.ZDConversationAction

import retrofit2.Call

/**
 * Loads a ticket with what the user's abilities on it are worked out from, its latest thread and
 * statuses, and performs the ticket's actions. Results arrive on the main thread.
 */
class ZDTicketDetailsViewModel : ViewModel() {

    /**
     * Requests read orgId and ticketId from it at the moment they are sent, so it must be set up
     * before loadPage.
     */
    var dataSource = ZDTicketDataSource()
    val loader = MutableLiveData<Boolean>()
    /**
     * Carries a string resource id, not text.
     */
    val triggerToast = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<String>()
    /**
     * Carries "POST" for a sent thread or "DELETE" for a removed one, together with that thread.
     */
    val conversationAction = MutableLiveData<ZDConversationAction>()
    val statusMapping = MutableLiveData<ZDStatusMappingList>()
    val latestThread = MutableLiveData<ZDThreadDetail?>()
    /**
     * Kept private so that only this class emits; observers get read-only views through
     * channelLogo and initDownload.
     */
    private val logoThread = MutableLiveData<ZDThreadDetail?>()
    private val downloaded = MutableLiveData<Boolean>()

    /**
     * Emits when the latest thread, which decides the channel logo, is known.
     */
    fun channelLogo(): LiveData<ZDThreadDetail?> = logoThread

    /**
     * Emits true when the ticket and everything its abilities need have loaded, and again after an
     * update of the ticket.
     */
    fun initDownload(): LiveData<Boolean> = downloaded

    /**
     * Wraps an API callback: success passes result.data, which may be null, and failure goes to
     * onFailed, which defaults to fail.
     */
    private fun <T> callback(onFailed: (ZDBaseException) -> Unit = ::fail, onDone: (T?) -> Unit) = object : ZDCallback<T>() {
        override fun onSuccess(result: ZDResult<T>) = onDone(result.data)
        override fun onFailure(call: Call<T>?, exception: ZDBaseException) = onFailed(exception)
    }

    /**
     * Clears the loader and exposes the exception's message for display.
     */
    private fun fail(exception: ZDBaseException) {
        loader.value = false
        errorMessage.value = exception.message
    }

    /**
     * Fetches the ticket, then in parallel the current agent, profile, data sharing, roles, form,
     * statuses, mail settings and assignee. One of these failing leaves its default in place.
     */
    fun loadPage() {
        loader.value = true
        ZDTicketAPIHandler.getTicketDetail(callback<JsonObject?> { json ->
            val ticket = json?.let { Gson().fromJson(it, ZDTicketDetail::class.java) }
            // A missing or unparsable body clears the loader without an error message, and
            // downloaded never emits.
            if (ticket == null) {
                loader.value = false
            } else {
                dataSource.ticketDetail = ticket
                // A department given by the host wins; otherwise the ticket's one scopes the form,
                // status and mail requests that follow.
                if (dataSource.departmentId.isEmpty()) dataSource.departmentId = ticket.departmentId
                loadAbilityData(ticket)
            }
        }, dataSource.orgId, dataSource.ticketId, hashMapOf("include" to "contacts,products,assignee"))
    }

    private fun loadAbilityData(ticket: ZDTicketDetail) {
        val ds = dataSource
        // One count per request fired below: seven always, plus getAgent when someone is assigned.
        // For example, an assigned ticket needs 8 answers before downloaded emits. Adding a
        // request without raising this number would emit too early.
        var pending = if (ticket.assigneeId != null) 8 else 7
        // Each success or failure calls this exactly once; the decrement is unsynchronized and
        // relies on callbacks arriving on the main thread.
        val done = {
            pending--
            if (pending == 0) {
                downloaded.value = true
                // The latest thread is fetched only with mail settings present and none loaded
                // yet.
                if (ds.mailConfig != null && ds.latestThread == null) getLatestThread()
            }
        }
        // Failures only count down, so one failed request cannot block the page; its field keeps
        // its previous value.
        val skip: (ZDBaseException) -> Unit = { done() }
        // A null agent keeps the previous currentUser, while the other handlers store null as it
        // comes.
        ZDAgentAPIHandler.getMyInfo(callback<ZDAgentDetail>(skip) { it?.let { ds.currentUser = it }; done() }, ds.orgId)
        ZDProfilesAPIHandler.getMyProfileDetail(callback<ZDProfile>(skip) { ds.profile = it; done() }, ds.orgId)
        ZDProfilesAPIHandler.getDataSharing(callback<ZDDataSharing>(skip) { ds.dataSharing = it; done() }, ds.orgId)
        ZDProfilesAPIHandler.listRoles(callback<ZDRolesList>(skip) { ds.roles = it?.data; done() }, ds.orgId)
        ZDLayoutsAPIHandler.getMyForm(callback<ZDLayoutDetails>(skip) { ds.myForm = it; done() }, ds.orgId, ds.departmentId)
        ZDLayoutsAPIHandler.listStatusMapping(callback<ZDStatusMappingList>(skip) {
            ds.statusMappingList = it
            // statusMapping emits only for a real answer; a null still clears the stored list.
            it?.let { statusMapping.value = it }
            done()
        }, ds.orgId, ds.departmentId)
        ZDMailConfigurationsAPIHandler.listDepartmentLevelMailConfiguration(callback<ZDMailConfigurations>(skip) {
            ds.mailConfig = it
            done()
        }, ds.orgId, ds.departmentId)
        // Fetched only for an assigned ticket, matching the count of 8.
        ticket.assigneeId?.let { assigneeId ->
            ZDAgentAPIHandler.getAgent(callback<ZDAgentDetail>(skip) { ds.assigneeDetail = it; done() }, ds.orgId, assigneeId)
        }
    }

    /**
     * Works out the user's abilities on the ticket, once the profile is known; until then the
     * previous abilities stay.
     */
    fun updateAbility() {
        val ds = dataSource
        // Without a ticket or profile it returns silently; other missing pieces are replaced by
        // empty defaults.
        val ticket = ds.ticketDetail ?: return
        val profile = ds.profile ?: return
        ds.ticketAbility = ZDPermissionUtility().getPermission(profile, ds.dataSharing ?: ZDDataSharing(), ds.roles ?: arrayListOf(),
            ds.currentUser, ticket, ds.myForm ?: ZDLayoutDetails(), ds.assigneeDetail, ds.departmentId)
    }

    /**
     * Fetches the newest thread of the ticket.
     */
    fun getLatestThread() {
        // Failures are ignored, and the query asks for one thread from position 1. An empty list,
        // or a first item that is not a ZDThreadDetail, leaves the state unchanged.
        ZDThreadAPIHandler.listThreads(callback<ZDConversationsList>({}) { list ->
            (list?.data?.firstOrNull() as? ZDThreadDetail)?.let {
                // The data source and both LiveData streams receive the same thread object.
                dataSource.latestThread = it
                dataSource.latestThreadForLogo = it
                latestThread.value = it
                logoThread.value = it
            }
        }, dataSource.orgId, dataSource.ticketId, mapOf("from" to 1, "limit" to 1))
    }

    /**
     * Sends a draft or resends a failed thread; the sent thread then replaces it in the conversation.
     */
    fun sendDraft(thread: ZDThreadDetail, action: ZDThreadAction) {
        // Failure goes through fail; an empty answer reuses the local thread, which gets its type
        // set to "thread" either way.
        ZDThreadAPIHandler.sendDraft(callback<ZDThreadDetail> {
            (it ?: thread).let { sent ->
                sent.type = "thread"
                conversationAction.value = ZDConversationAction("POST", sent)
            }
        }, dataSource.orgId, action)
    }

    /**
     * Changes fields of the ticket, e.g. status or dueDate, and shows successMessage when done.
     */
    fun updateTicket(params: HashMap<String, String>, successMessage: Int) {
        loader.value = true
        ZDTicketAPIHandler.updateTicket(callback<ZDTicketDetail> { updated ->
            updated?.let { takeState(it) }
            triggerToast.value = successMessage
            // Lets observers of initDownload redraw with the copied fields.
            downloaded.value = true
        }, dataSource.orgId, dataSource.ticketId, HashMap<String, Any>(params))
    }

    /**
     * Copies just status, status type, due date, closed and on-hold times onto the ticket already
     * held, changing that object in place. Other fields of the answer are dropped, and nothing
     * happens before a ticket is loaded.
     */
    private fun takeState(updated: ZDTicketDetail) {
        dataSource.ticketDetail?.let { ticket ->
            ticket.status = updated.status
            ticket.statusType = updated.statusType
            ticket.dueDate = updated.dueDate
            ticket.closedTime = updated.closedTime
            ticket.onholdTime = updated.onholdTime
        }
    }

    /**
     * Reads the ticket again after an action that answers with nothing (closing it), so that the
     * detail, and the ticket handed to the host, show its new state.
     */
    private fun reloadTicket(onDone: () -> Unit) {
        // An empty body changes nothing but still emits downloaded and calls onDone.
        ZDTicketAPIHandler.getTicketDetail(callback<JsonObject?> { json ->
            json?.let { takeState(Gson().fromJson(it, ZDTicketDetail::class.java)) }
            downloaded.value = true
            onDone()
        }, dataSource.orgId, dataSource.ticketId, hashMapOf("include" to "contacts,products,assignee"))
    }

    /**
     * getString comes from the caller to resolve texts. dismiss serves both as the cancel action
     * and as the end of a moveTicketsToTrash request.
     */
    fun onDeleteConfirmationCallback(getString: (Int) -> String, onDone: () -> Unit, dismiss: () -> Unit): ZDDeleteConfirmation =
        ZDDeleteConfirmation(getString(R.string.zd_cancel), getString(R.string.zd_delete),
            getString(R.string.zd_delete_ticket_confirmation_info), {
                ZDTicketAPIHandler.moveTicketsToTrash(ticketActionCallback(onDone, dismiss), dataSource.orgId, listOf(dataSource.ticketId))
            }, dismiss)

    fun onCloseConfirmationCallback(getString: (Int) -> String, onDone: () -> Unit, dismiss: () -> Unit): ZDDeleteConfirmation =
        ZDDeleteConfirmation(getString(R.string.zd_cancel), getString(R.string.zd_close),
            getString(R.string.zd_close_ticket_confirmation_info), {
                // Closing answers with nothing, so on success the order is: dismiss, clear loader,
                // reload the ticket, and only then onDone.
                ZDTicketAPIHandler.closeTickets(ticketActionCallback({ reloadTicket(onDone) }, dismiss), dataSource.orgId, listOf(dataSource.ticketId))
            }, dismiss)

    fun onSpamConfirmationCallback(getString: (Int) -> String, onDone: () -> Unit, dismiss: () -> Unit): ZDSpamConfirmation =
        ZDSpamConfirmation(getString(R.string.zd_cancel), getString(R.string.zd_mark_spam),
            getString(R.string.zd_spam_ticket_confirmation_info), {
                // Sends the ticket id inside an "ids" list, together with a true flag.
                ZDTicketAPIHandler.markTicketAsSpam(ticketActionCallback(onDone, dismiss), dataSource.orgId, true,
                    hashMapOf("ids" to arrayListOf(dataSource.ticketId)))
            }, dismiss)

    /**
     * Discards a draft or deletes a failed thread; it then leaves the conversation.
     */
    fun onDiscardDraft(getString: (Int) -> String, conversation: () -> ZDConversation, dismiss: () -> Unit): ZDDeleteConfirmation =
        ZDDeleteConfirmation(getString(R.string.zd_cancel), getString(R.string.zd_discard),
            getString(R.string.zd_delete_thread_confirmation_info), {
                // The conversation is read when confirm is tapped, not when the sheet is built.
                val thread = conversation()
                // Either way the sheet closes; a failure also shows its error, and a success posts
                // "DELETE".
                ZDThreadAPIHandler.deleteThread(callback<Void>({ dismiss(); fail(it) }) {
                    dismiss()
                    conversationAction.value = ZDConversationAction("DELETE", thread)
                }, dataSource.orgId, dataSource.ticketId, thread.id)
            }, dismiss)

    /**
     * On success it dismisses, clears the loader, then calls onDone; a failure dismisses and then
     * clears the loader and sets errorMessage through fail.
     */
    private fun ticketActionCallback(onDone: () -> Unit, dismiss: () -> Unit) =
        callback<Void>({ dismiss(); fail(it) }) {
            dismiss()
            loader.value = false
            onDone()
        }
}
