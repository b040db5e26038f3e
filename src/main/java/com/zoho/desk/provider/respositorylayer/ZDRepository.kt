/*
 * One shared instance holds all ticket, conversation, agent, mail, contact and file calls. Each
 * public method fixes the endpoint, the path ids and a body or query map inside a lambda. execute
 * defers that lambda until a token exists and then builds the Retrofit Call from it. query drops
 * null values before they reach a @QueryMap. body merges fixed keys with the caller's extra map.
 * Every outcome, including a missing network or a failed token fetch, reaches the caller's
 * ZDCallback. Only markTicketAsSpam goes around execute, through its own token callback.
 */
package com.zoho.desk.provider.respositorylayer

import com.google.gson.JsonObject
import com.zoho.desk.core.ERRORS
import com.zoho.desk.core.NO_NETWORK
import com.zoho.desk.core.ZDeskSdk
import com.zoho.desk.core.checkNetwork
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.agents.ZDAgentList
import com.zoho.desk.provider.agentsignature.ZDAgentSignature
import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.contacts.ZDContactsList
import com.zoho.desk.provider.datasharing.ZDDataSharing
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.mail.ZDMailConfigurations
import com.zoho.desk.provider.mail.ZDMailReplyAddressList
import com.zoho.desk.provider.mail.ZDReplyHappiness
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.respositorylayer.remote.MarkTicketAsSpamTokenCallback
import com.zoho.desk.provider.respositorylayer.remote.ZDApiTokenCallback
import com.zoho.desk.provider.respositorylayer.remote.ZDNetworkInterface
import com.zoho.desk.provider.respositorylayer.remote.ZDRemoteDataHandler
import com.zoho.desk.provider.roles.ZDRolesList
import com.zoho.desk.provider.search.ZDSearchContactsList
import com.zoho.desk.provider.teams.ZDTeamsList
import com.zoho.desk.provider.threads.ZDConversationsList
import com.zoho.desk.provider.threads.ZDThreadAction
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.zoho.desk.provider.tickets.ZDMarkedAsRead
import com.zoho.desk.provider.tickets.ZDResolution
import com.zoho.desk.provider.tickets.ZDStatusMappingList
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.tickets.ZDTicketsList
import com.zoho.desk.provider.uploads.ZDProgressRequestBody

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.net.URLConnection

import okhttp3.MultipartBody

import retrofit2.Call

/**
 * Every provider call goes through here: it checks the network, asks the host for a token
 * (ZDeskSdk.getAuthToken), then makes the call with the Authorization and orgId headers and hands
 * the answer to the callback on the main thread.
 */
class ZDRepository private constructor() {

    /**
     * Passed to every request's token callback, which adds its main-thread subscription here, so
     * the subscriptions of all calls share this one container.
     */
    private val disposable = CompositeDisposable()
    /**
     * One handler serves the singleton: each token arrival asks it for the network interface, and
     * markTicketAsSpam hands it to its own token callback.
     */
    private val remoteDataHandler = ZDRemoteDataHandler()

    companion object {
        // Created on the first getInstance call; every later caller gets the same disposable
        // container and remote handler.
        private var INSTANCE: ZDRepository? = null

        fun getInstance(): ZDRepository = INSTANCE ?: ZDRepository().also { INSTANCE = it }
    }

    /**
     * request receives the network interface and the header map that ZDApiTokenCallback built, and
     * must return an unstarted Call, which that callback then enqueues with the caller's callback.
     * With no network, the caller gets a ZDBaseException coded with the NETWORK_ERROR index and a
     * null Call, and no token is asked for.
     */
    private fun <T> execute(callback: ZDCallback<T>, orgId: String, request: (ZDNetworkInterface, HashMap<String, Any>) -> Call<T>) {
        if (!checkNetwork()) {
            callback.onFailure(null, ZDBaseException(NO_NETWORK, ERRORS.NETWORK_ERROR.index, NO_NETWORK, null))
            return
        }
        // The lambda is only captured here; it runs later inside ZDApiTokenCallback.setOAuthToken,
        // so the Call is built with headers that already hold the token.
        ZDeskSdk.instance.getAuthToken(ZDApiTokenCallback(disposable, callback, orgId) { header ->
            request(remoteDataHandler.getNetworkInterface(), header)
        })
    }

    /**
     * Query parameters without their null values.
     */
    private fun query(params: Map<String, Any?>?): Map<String, Any> =
        params.orEmpty().filterValues { it != null }.mapValues { it.value!! }

    /**
     * Fixed fields go in first and the extra entries after them, so an extra with the same key
     * wins. For example, createTicket with optionalParams {"subject": "B"} sends subject B. Unlike
     * query, null values stay in the map, and a null extra adds nothing.
     */
    private fun body(vararg fields: Pair<String, Any?>, extra: Map<String, Any?>?): Map<String, Any?> =
        HashMap<String, Any?>().apply {
            putAll(fields)
            putAll(extra.orEmpty())
        }

    // tickets

    fun getTicketDetail(callback: ZDCallback<JsonObject?>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.getTicketDetail(ticketId, query(optionalParams), header) }

    /**
     * Filters, sorting and paging come only from optionalParams; a null or empty map sends the
     * request with no query string.
     */
    fun getAllTickets(callback: ZDCallback<ZDTicketsList>, orgId: String, optionalParams: HashMap<String, Any>?) =
        execute(callback, orgId) { api, header -> api.getAllTickets(query(optionalParams), header) }

    /**
     * The three required values become body keys, and any further ticket fields from
     * optionalParams sit beside them in the same JSON object.
     */
    fun createTicket(callback: ZDCallback<ZDTicketDetail>, orgId: String, departmentId: String, contactId: String, subject: String, optionalParams: HashMap<String, Any>?) =
        execute(callback, orgId) { api, header ->
            api.createTicket(body("departmentId" to departmentId, "contactId" to contactId, "subject" to subject, extra = optionalParams), header)
        }

    /**
     * The body is exactly optionalParams; when it is null, an empty map is sent.
     */
    fun updateTicket(callback: ZDCallback<ZDTicketDetail>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) =
        execute(callback, orgId) { api, header -> api.updateTicket(ticketId, body(extra = optionalParams), header) }

    /**
     * The target ticket is in the path and the tickets to merge go under "ids". A "ids" key in
     * data would replace that list.
     */
    fun mergeTwoTickets(callback: ZDCallback<ZDTicketDetail>, orgId: String, ticketId: String, ticketIdsToBeMerged: ArrayList<String>, data: HashMap<String, Any>?) =
        execute(callback, orgId) { api, header -> api.mergeTwoTickets(ticketId, body("ids" to ticketIdsToBeMerged, extra = data), header) }

    /**
     * The result type is Void, so on a 2xx response the callback's onSuccess gets a ZDResult whose
     * data is null.
     */
    fun moveTicket(callback: ZDCallback<Void>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) =
        execute(callback, orgId) { api, header -> api.moveTicket(ticketId, body(extra = optionalParams), header) }

    /**
     * No body or query: both the ticket and the thread to split out are path segments.
     */
    fun splitTicket(callback: ZDCallback<ZDTicketDetail>, orgId: String, ticketId: String, threadId: String) =
        execute(callback, orgId) { api, header -> api.splitTicket(ticketId, threadId, header) }

    /**
     * fieldName and fieldValue are fixed body keys; which tickets change is given only through
     * data's keys.
     */
    fun updateManyTickets(callback: ZDCallback<Void>, orgId: String, fieldName: String, fieldValue: String, data: HashMap<String, Any>?) =
        execute(callback, orgId) { api, header ->
            api.updateManyTickets(body("fieldName" to fieldName, "fieldValue" to fieldValue, extra = data), header)
        }

    /**
     * Repeats execute's network check. It then hands isSpam and optionalParams to
     * MarkTicketAsSpamTokenCallback, which builds and enqueues the request through
     * remoteDataHandler once the token arrives.
     */
    fun markTicketAsSpam(callback: ZDCallback<Void>, orgId: String, isSpam: Boolean, optionalParams: HashMap<String, Any>?) {
        if (!checkNetwork()) {
            callback.onFailure(null, ZDBaseException(NO_NETWORK, ERRORS.NETWORK_ERROR.index, NO_NETWORK, null))
            return
        }
        ZDeskSdk.instance.getAuthToken(MarkTicketAsSpamTokenCallback(disposable, callback, remoteDataHandler, orgId, isSpam, optionalParams, callback))
    }

    fun getResolution(callback: ZDCallback<ZDResolution>, orgId: String, ticketId: String) =
        execute(callback, orgId) { api, header -> api.getResolution(ticketId, header) }

    /**
     * PATCH body is just optionalParams, sent to the same resolution path that getResolution and
     * deleteTicketResolution use.
     */
    fun updateTicketResolution(callback: ZDCallback<ZDResolution>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) =
        execute(callback, orgId) { api, header -> api.updateTicketResolution(ticketId, body(extra = optionalParams), header) }

    fun deleteTicketResolution(callback: ZDCallback<Void>, orgId: String, ticketId: String) =
        execute(callback, orgId) { api, header -> api.deleteTicketResolution(ticketId, header) }

    /**
     * POST with no body; the reply parses into ZDMarkedAsRead.
     */
    fun markTicketAsRead(callback: ZDCallback<ZDMarkedAsRead>, orgId: String, ticketId: String) =
        execute(callback, orgId) { api, header -> api.markTicketAsRead(ticketId, header) }

    /**
     * The list goes under "ticketIds", while closeTickets uses "ids" for the same kind of list;
     * extra = null adds no other keys.
     */
    fun moveTicketsToTrash(callback: ZDCallback<Void>, orgId: String, ticketIds: List<String>) =
        execute(callback, orgId) { api, header -> api.moveTicketsToTrash(body("ticketIds" to ticketIds, extra = null), header) }

    fun closeTickets(callback: ZDCallback<Void>, orgId: String, ticketIds: List<String>) =
        execute(callback, orgId) { api, header -> api.closeTickets(body("ids" to ticketIds, extra = null), header) }

    /**
     * departmentId is non-null here, so query always keeps it and it is the only parameter sent.
     */
    fun listStatusMapping(callback: ZDCallback<ZDStatusMappingList>, orgId: String, departmentId: String) =
        execute(callback, orgId) { api, header -> api.listStatusMapping(query(mapOf("departmentId" to departmentId)), header) }

    // conversations, threads, comments

    fun listConversations(callback: ZDCallback<ZDConversationsList>, orgId: String, ticketId: String, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.listConversations(ticketId, query(params), header) }

    /**
     * Same query handling as listConversations, with a different path under the ticket.
     */
    fun listThreads(callback: ZDCallback<ZDConversationsList>, orgId: String, ticketId: String, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.listThreads(ticketId, query(params), header) }

    fun getThread(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, threadId: String, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.getThread(ticketId, threadId, query(params), header) }

    /**
     * The body map is passed through as given, null values included, with no fixed keys added;
     * draftReply and updateDraft do the same.
     */
    fun sendReply(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, body: Map<String, Any?>) =
        execute(callback, orgId) { api, header -> api.sendReply(ticketId, body, header) }

    fun draftReply(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, body: Map<String, Any?>) =
        execute(callback, orgId) { api, header -> api.draftReply(ticketId, body, header) }

    fun updateDraft(callback: ZDCallback<ZDThreadDetail>, orgId: String, ticketId: String, threadId: String, body: Map<String, Any?>) =
        execute(callback, orgId) { api, header -> api.updateDraft(ticketId, threadId, body, header) }

    /**
     * The reply type is Any?, so the body is parsed without a model class.
     */
    fun sendForReview(callback: ZDCallback<Any?>, orgId: String, ticketId: String, threadId: String) =
        execute(callback, orgId) { api, header -> api.sendForReview(ticketId, threadId, header) }

    fun sendDraft(callback: ZDCallback<ZDThreadDetail>, orgId: String, action: ZDThreadAction) =
        execute(callback, orgId) { api, header -> api.sendDraft(action.href, header) }

    fun deleteThread(callback: ZDCallback<Void>, orgId: String, ticketId: String, threadId: String) =
        execute(callback, orgId) { api, header -> api.deleteThread(ticketId, threadId, header) }

    fun listTicketComments(callback: ZDCallback<ZDConversationsList>, orgId: String, ticketId: String, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.listTicketComments(ticketId, query(params), header) }

    /**
     * content and attachmentIds are fixed keys, so attachmentIds is put in the body even when the
     * list is empty; params may add or replace keys.
     */
    fun createTicketComment(callback: ZDCallback<ZDTicketConversationComment>, orgId: String, ticketId: String, content: String, attachmentIds: ArrayList<String>, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header ->
            api.createTicketComment(ticketId, body("content" to content, "attachmentIds" to attachmentIds, extra = params), header)
        }

    /**
     * Same body as createTicketComment, aimed at one existing comment through commentId in the
     * path.
     */
    fun updateTicketComment(callback: ZDCallback<ZDTicketConversationComment>, orgId: String, ticketId: String, commentId: String, content: String, attachmentIds: ArrayList<String>, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header ->
            api.updateTicketComment(ticketId, commentId, body("content" to content, "attachmentIds" to attachmentIds, extra = params), header)
        }

    fun getTicketComment(callback: ZDCallback<ZDTicketConversationComment>, orgId: String, ticketId: String, commentId: String, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.getTicketComment(ticketId, commentId, query(params), header) }

    fun deleteTicketComment(callback: ZDCallback<Void>, orgId: String, ticketId: String, commentId: String) =
        execute(callback, orgId) { api, header -> api.deleteTicketComment(ticketId, commentId, header) }

    // agents, profile, organization settings

    fun listAllAgents(callback: ZDCallback<ZDAgentList>, orgId: String, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.listAllAgents(query(params), header) }

    /**
     * Same nullable-params handling as listAllAgents; no agent id is sent, because the endpoint
     * path names the current agent.
     */
    fun getMyInfo(callback: ZDCallback<ZDAgentDetail>, orgId: String, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.getMyInfo(query(params), header) }

    fun getAgent(callback: ZDCallback<ZDAgentDetail>, orgId: String, agentId: String) =
        execute(callback, orgId) { api, header -> api.getAgent(agentId, header) }

    fun getSignaturesOfAgent(callback: ZDCallback<ZDAgentSignature>, orgId: String, agentId: String) =
        execute(callback, orgId) { api, header -> api.getSignaturesOfAgent(agentId, header) }

    /**
     * Needs only the headers; the profile is that of the agent the token belongs to.
     */
    fun getMyProfileDetail(callback: ZDCallback<ZDProfile>, orgId: String) =
        execute(callback, orgId) { api, header -> api.getMyProfileDetail(header) }

    fun getDataSharing(callback: ZDCallback<ZDDataSharing>, orgId: String) =
        execute(callback, orgId) { api, header -> api.getDataSharing(header) }

    fun listRoles(callback: ZDCallback<ZDRolesList>, orgId: String) =
        execute(callback, orgId) { api, header -> api.listRoles(header) }

    /**
     * Like listStatusMapping, the non-null departmentId is always the only query parameter.
     */
    fun getMyForm(callback: ZDCallback<ZDLayoutDetails>, orgId: String, departmentId: String) =
        execute(callback, orgId) { api, header -> api.getMyForm(query(mapOf("departmentId" to departmentId)), header) }

    /**
     * Here departmentId is a path segment, and params add only optional query keys.
     */
    fun listTeamsInDepartment(callback: ZDCallback<ZDTeamsList>, orgId: String, departmentId: String, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.listTeamsInDepartment(departmentId, query(params), header) }

    // mail

    fun listAllReplyAddresses(callback: ZDCallback<ZDMailReplyAddressList>, orgId: String, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.listAllReplyAddresses(query(params), header) }

    fun getReplyHappiness(callback: ZDCallback<ZDReplyHappiness>, orgId: String, departmentId: String?) =
        execute(callback, orgId) { api, header -> api.getReplyHappiness(query(mapOf("departmentId" to departmentId)), header) }

    /**
     * Same null handling as getReplyHappiness: a null departmentId sends no query parameter.
     */
    fun listDepartmentLevelMailConfiguration(callback: ZDCallback<ZDMailConfigurations>, orgId: String, departmentId: String?) =
        execute(callback, orgId) { api, header -> api.listDepartmentLevelMailConfiguration(query(mapOf("departmentId" to departmentId)), header) }

    // contacts

    fun listContactsByIds(callback: ZDCallback<ZDContactsList>, orgId: String, ids: ArrayList<String>, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header ->
            api.listContactsByIds(query(mapOf("ids" to ids.joinToString(",")) + params.orEmpty()), header)
        }

    fun searchContacts(callback: ZDCallback<ZDSearchContactsList>, orgId: String, params: Map<String, Any?>?) =
        execute(callback, orgId) { api, header -> api.searchContacts(query(params), header) }

    // files

    fun uploadFile(callback: ZDCallback<ZDAttachment>, orgId: String, file: File, progress: ZDProgressRequestBody.UploadCallbacks) =
        execute(callback, orgId) { api, header ->
            val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
            // The part is named "file" and carries the file's name. The content type is guessed
            // from the name's extension: "report.pdf" gives application/pdf, while "notes" has no
            // extension, gets null and falls back to application/octet-stream.
            // ZDProgressRequestBody is given the progress callbacks along with the file.
            api.uploadFile(MultipartBody.Part.createFormData("file", file.name, ZDProgressRequestBody(file, type, progress)), header)
        }

    /**
     * href is used whole as the URL, and the raw ResponseBody reaches onSuccess without a model
     * class.
     */
    fun downloadAttachment(callback: ZDCallback<okhttp3.ResponseBody>, orgId: String, href: String) =
        execute(callback, orgId) { api, header -> api.downloadAttachment(href, header) }
}
