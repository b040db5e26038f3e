/*
 * Backs a comment editor for one ticket. It creates or updates a comment, then fetches that
 * comment again by id with mentions included and publishes it through newComment, while request
 * failures go to onError. Mention lookup is a separate path: text pushed into mentionedUserSubject
 * is debounced, and non-empty text starts an agent search whose hits are merged with matching
 * teams and posted to mAgentList. Team matches come from the list that getTeam stores in
 * dataSource, so they appear only after that call has succeeded. Every request reads its ids from
 * dataSource, so those must be set before any call.
 */
package com.zoho.desk.commenteditor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.desk.provider.ZDAgentAPIHandler
import com.zoho.desk.provider.ZDTeamsAPIHandler
import com.zoho.desk.provider.ZDTicketCommentsAPIHandler
import com.zoho.desk.provider.agents.ZDAgentList
import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.teams.ZDTeamsList
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.zoho.desk.richtexteditor.ZDMentionedName
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import retrofit2.Call
import java.util.concurrent.TimeUnit

internal class ZDCommentViewModel : ViewModel() {

    /**
     * Receives raw mention text; only the last value before a 500 ms pause reaches the search, so
     * fast typing sends one request.
     */
    val mentionedUserSubject: PublishSubject<String> = PublishSubject.create<String>()
    /**
     * Each result carries the query it answers, so observers can match it against the current
     * text.
     */
    val mAgentList = MutableLiveData<ZDSearchResult>()
    var newComment = MutableLiveData<ZDTicketConversationComment>()
    var onError = MutableLiveData<ZDBaseException>()
    var dataSource = ZDCommentDataSource()
    /**
     * Kept so onCleared can end the debounce subscription.
     */
    private var mentionDisposable: Disposable? = null

    init {
        // An empty string skips the network and posts an empty list, which clears any shown
        // suggestions.
        mentionDisposable = mentionedUserSubject.debounce(500, TimeUnit.MILLISECONDS).subscribe {
            if (it.isNotEmpty()) {
                agentSearch(it)
            } else {
                mAgentList.postValue(ZDSearchResult(it, ArrayList()))
            }
        }
    }

    override fun onCleared() {
        // Disposing here ends the subscription, so no search starts after the ViewModel is
        // cleared.
        mentionDisposable?.dispose()
        super.onCleared()
    }

    fun createComment(isPrivate: Boolean, comment: String, attachmentList: ArrayList<ZDAttachment>) {
        val request = HashMap<String, Any>()
        // Content is trimmed and sent as HTML, and isPublic is the inverse of isPrivate.
        request["content"] = comment.trim()
        request["isPublic"] = !isPrivate
        request["contentType"] = "html"
        ZDTicketCommentsAPIHandler.createTicketComment(object : ZDCallback<ZDTicketConversationComment>() {
            override fun onSuccess(result: ZDResult<ZDTicketConversationComment>) {
                // The create response is not posted directly; the comment is fetched again so
                // newComment carries the mention data.
                result.data?.let {
                    getComment(it.id)
                }
            }

            override fun onFailure(call: Call<ZDTicketConversationComment?>?, exception: ZDBaseException) {
                onError.postValue(exception)
            }
        },
                dataSource.orgId, dataSource.ticketId, "", attachmentList.map { it.id } as java.util.ArrayList<String>, request)
    }


    /**
     * Works like createComment, but the text is sent untrimmed and without the request map, then
     * the comment is fetched again by the returned id.
     */
    fun updateComment(commentId: String, comment: String, attachmentList: ArrayList<ZDAttachment>) {
        ZDTicketCommentsAPIHandler.updateTicketComment(object : ZDCallback<ZDTicketConversationComment>() {
            override fun onSuccess(result: ZDResult<ZDTicketConversationComment>) {
                result.data?.let {
                    getComment(it.id)
                }
            }

            override fun onFailure(call: Call<ZDTicketConversationComment?>?, exception: ZDBaseException) {
                onError.postValue(exception)
            }
        },
                dataSource.orgId, dataSource.ticketId, commentId, comment, attachmentList.map { it.id } as java.util.ArrayList<String>, null)
    }

    /**
     * Asks for mentions and skips plain-text conversion; the answer goes to commentCallback, which
     * posts to newComment or onError.
     */
    fun getComment(commentId: String) {
        ZDTicketCommentsAPIHandler.getTicketComment(commentCallback,
                dataSource.orgId, dataSource.ticketId, commentId, hashMapOf("skipPlainTextConversion" to true, "include" to "mentions"))
    }

    private fun agentSearch(searchStr: String) {
        val queryParams = HashMap<String, Any>()
        // The text is wrapped in asterisks, so "ann" is sent as "*ann*"; only active, confirmed
        // agents are requested.
        queryParams["searchStr"] = "*" + searchStr + "*"
        queryParams["status"] = "ACTIVE"
        queryParams["isConfirmed"] = true
        ZDAgentAPIHandler.listAllAgents(object : ZDCallback<ZDAgentList>() {
            override fun onSuccess(result: ZDResult<ZDAgentList>) {
                val agentList = ArrayList<ZDMentionedName>()
                result.data?.let { agentListData ->
                    for (agent in agentListData.data) {
                        ZDMentionedName().apply {
                            // A null first name gives " Lee", which trim turns into "Lee".
                            name = "${agent.firstName ?: ""} ${agent.lastName}".trim()
                            id = agent.id
                            zuid = agent.zuid ?: ""
                            type = "agent"
                            photoUrl = agent.photoURL
                        }.let {
                            agentList.add(it)
                        }
                    }
                    // Team matches follow the agent matches in the posted list.
                    agentList.addAll(getTeamSearch(searchStr))
                    mAgentList.postValue(ZDSearchResult(searchStr, agentList))
                }
                        ?: mAgentList.postValue(ZDSearchResult(searchStr, getTeamSearch(searchStr)))
            }

            override fun onFailure(call: Call<ZDAgentList?>?, exception: ZDBaseException) {
                // A failed search posts an empty list for the query, not an error.
                mAgentList.postValue(ZDSearchResult(searchStr, ArrayList()))
            }
        },
                dataSource.orgId,
                queryParams)
    }

    private fun getTeamSearch(searchStr: String): ArrayList<ZDMentionedName> {
        // Matching is a case-sensitive substring test: "Ops" matches "DevOps", but "ops" does not.
        return dataSource.teamList.filter {
            it.name.contains(searchStr)
        }.map {
            ZDMentionedName().apply {
                name = it.name
                id = it.id
                type = "TEAM"
                photoUrl = null
            }
        } as ArrayList<ZDMentionedName>
    }

    /**
     * Shared by getComment, so every fetch ends in newComment or onError.
     */
    private val commentCallback = object : ZDCallback<ZDTicketConversationComment>() {
        override fun onSuccess(result: ZDResult<ZDTicketConversationComment>) {
            result.data?.let {
                newComment.postValue(it)
            }
        }

        override fun onFailure(call: Call<ZDTicketConversationComment?>?, exception: ZDBaseException) {
            onError.postValue(exception)
        }
    }

    fun getTeam() {
        ZDTeamsAPIHandler.listTeamsInDepartment(object : ZDCallback<ZDTeamsList>() {
            override fun onSuccess(result: ZDResult<ZDTeamsList>) {
                result.data?.let {
                    // Replaces the teams used by getTeamSearch; a failure keeps the previous list.
                    dataSource.teamList = it.teams
                }
            }

            override fun onFailure(call: Call<ZDTeamsList?>?, exception: ZDBaseException) {
                // Team lookup failures are ignored.
            }
        }, dataSource.orgId, dataSource.departmentId, null)
    }
}
