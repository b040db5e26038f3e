/*
 * Backs the reply editor: on creation it loads, or reuses from dataSource, the agent signature,
 * profile permissions, ticket, reply addresses, mail configuration, reply-happiness text,
 * secondary contacts and the thread being answered, and each API callback posts into its own
 * LiveData. initDownload combines these LiveData through replyEditorCombine. From the combined
 * values it writes them back into dataSource and fills its to, cc and from selections by action
 * type and thread direction. Text pushed into userInputSubject is debounced and drives agent and
 * contact searches, both of which land in mAgentList. The send, draft and review methods build a
 * request body from dataSource's address lists and report the outcome through resultantThread.
 */
package com.zoho.desk.replyeditor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.desk.provider.ZDAgentAPIHandler
import com.zoho.desk.provider.ZDAgentSignaturesAPIHandler
import com.zoho.desk.provider.ZDContactAPIHandler
import com.zoho.desk.provider.ZDMailConfigurationsAPIHandler
import com.zoho.desk.provider.ZDMailReplyAddressAPIHandler
import com.zoho.desk.provider.ZDProfilesAPIHandler
import com.zoho.desk.provider.ZDSearchAPIHandler
import com.zoho.desk.provider.ZDThreadAPIHandler
import com.zoho.desk.provider.ZDTicketAPIHandler
import com.zoho.desk.provider.agents.ZDAgent
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.agents.ZDAgentList
import com.zoho.desk.provider.agentsignature.ZDAgentSignature
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.contacts.ZDContact
import com.zoho.desk.provider.contacts.ZDContactDetail
import com.zoho.desk.provider.contacts.ZDContactsList
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.mail.ZDMailConfigurations
import com.zoho.desk.provider.mail.ZDMailReplyAddressList
import com.zoho.desk.provider.mail.ZDReplyHappiness
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.search.ZDSearchContactsList
import com.zoho.desk.provider.threads.ZDThreadAction
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desksdkui.util.ifTrue
import com.zoho.desksdkui.util.orFalse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import retrofit2.Call
import java.util.concurrent.TimeUnit

/**
 * dataSource is the shared state here: callbacks and initDownload write into it, and every send or
 * draft call reads its ids, address lists and attachments from it.
 */
internal class ZDReplyViewModel(var dataSource: ZDReplyDataSource) : ViewModel() {

    /**
     * Gets the department's full reply-address list, or null when the request fails.
     */
    val mAddressList = MutableLiveData<ZDMailReplyAddressList>()
    /**
     * Receives both agent and contact search results, each wrapped with the query that produced
     * it; observers see whichever answer was set last.
     */
    val mAgentList = MutableLiveData<ZDSearchResult>()
    val mLatestThread = MutableLiveData<ZDThreadDetail>()
    val mAgentSignature = MutableLiveData<ZDAgentSignature>()
    val happinessText = MutableLiveData<ZDReplyHappiness>()
    val ticketDetail = MutableLiveData<ZDTicketDetail>()
    val permission = MutableLiveData<ZDProfile>()
    val mChannelType = MutableLiveData<ZDThreadDetail>()
    val secondaryContacts = MutableLiveData<ArrayList<ZDContact>>()
    /**
     * The editor pushes typed text here; the subscription made in init turns it into searches.
     */
    val userInputSubject: PublishSubject<String> = PublishSubject.create()
    var currentEditBox = ""
    var replyListener: ZDReplyListener? = null
    /**
     * Outcome of the send, draft and review calls: each Result carries either the thread or the
     * exception.
     */
    var resultantThread = MutableLiveData<Result>()
    var mailConfig = MutableLiveData<ZDMailConfigurations>()
    /**
     * Sent with the ticket-detail request so the response includes the ticket's contacts, products
     * and assignee.
     */
    val optionalParam: HashMap<String, Any?> = hashMapOf(Pair("include", INCLUDE_VAL))
    /**
     * Assigned at the end of init from initDownload, so it is set before the constructor returns.
     */
    var onDownloadComplete: MutableLiveData<Boolean>
    private var userInputDisposable: Disposable? = null

    init {
        //downloading mandatory requirement
        with(dataSource) {
            //getting signature
            if (signature == null) getMyInfo()

            // Inside with(dataSource) the bare name permission resolves to dataSource.permission,
            // which is why the LiveData has to be reached through this@ZDReplyViewModel.
            if (permission == null) {
                //downloading permission details
                getProfilePermission()
            } else {
                this@ZDReplyViewModel.permission.postValue(dataSource.permission)
            }

            if (ticket == null) {
                //downloading ticket details
                fetchTicketDetail()
            } else {
                // A ticket that is already known is set directly and then goes through the same
                // follow-up requests that fetchTicketDetail makes after a download: secondary
                // contacts, then mail configuration and reply happiness for its department.
                ticketDetail.value = ticket
                getContactByIds(ticket?.secondaryContacts)
                ticket?.apply {
                    downloadMailConfiguration(departmentId)
                    downloadReplyHappiness(departmentId)
                }
            }

            // A thread with content is used as is, and one without content is refetched by its id.
            // With no thread, only a non-empty threadId triggers a fetch; with neither, nothing is
            // posted to mLatestThread.
            if (thread != null || !threadId.isNullOrEmpty()) {
                if (thread != null) {
                    if (thread?.content?.isNotEmpty() == true) {
                        mLatestThread.value = thread
                    } else {
                        thread?.id?.let {
                            getThreadDetail(it)
                        }
                    }
                } else {
                    getThreadDetail(threadId)
                }
            }
            //downloading department mailIds
            downloadFromMail(dataSource.orgId, departmentId)
        }

        //agent search
        userInputDisposable = userInputSubject
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(object : Consumer<String> {
                    // RxJava's debounce emits on its computation scheduler by default, so this
                    // runs off the main thread, which is why the empty case uses postValue. With
                    // the 500 ms window, typing j, jo and joh quickly starts a search only for
                    // joh.
                    override fun accept(t: String) {
                        if (t.isNotEmpty()) {
                            // Both searches write mAgentList, so the response that arrives last
                            // replaces the other.
                            agentSearch(t, dataSource.departmentId)
                            contactSearch(t)
                        } else {
                            // An empty field clears the result without any request.
                            mAgentList.postValue(ZDSearchResult(t, arrayListOf()))
                        }
                    }
                })
        onDownloadComplete = initDownload()
    }

    override fun onCleared() {
        // Stops the debounce subscription, so no search starts after the ViewModel is cleared.
        userInputDisposable?.dispose()
        super.onCleared()
    }

    companion object {

        const val INCLUDE_VAL = "contacts,products,assignee"
    }

    /**
     * The combined values are written back into dataSource, and then the address lists are built.
     * The order matters. generateMailList runs first. findFRomIndex runs next, so when the
     * thread's from address matches a reply address, its index replaces the one
     * findFromAddressIndex chose. onAutoCCEnabled runs last because it reads the final
     * fromAddressIndex.
     */
    private fun initDownload() =
            replyEditorCombine(mailConfig, mLatestThread, dataSource.threadId, mAgentSignature, ticketDetail, happinessText, permission, secondaryContacts, mAddressList) { mailConfigurations, thread, signature, ticket, happinessText, permission, _, _ ->
                dataSource.apply {
                    this.thread = thread
                    this.mailConfig = mailConfigurations
                    this.signature = signature
                    this.ticket = ticket
                    happinessText?.let {
                        // The prefix is applied to the posted object itself. For example, a
                        // linkHolder of <a>rate</a> becomes <div> <a>rate</a>.
                        it.linkHolder = "<div> ${happinessText.linkHolder}"
                    }
                    this.happiness = happinessText
                    this.permission = permission
                    if (thread == null) {
                        ifNullThread()
                    }
                    else {
                        generateMailList(thread)

                        findFRomIndex(thread)

                        //check for auto cc
                        onAutoCCEnabled()
                    }
                }
            }

    /**
     * Used when there is no thread. cc gets the secondary contacts, and to gets the ticket's
     * email, falling back to its contact's email. With neither email, parseMailIds("") yields
     * nothing, so to is left as it was.
     */
    private fun ifNullThread() {
        dataSource.ccAddressList.addAll(dataSource.secondaryContact)
        dataSource.toAddressList.addAll(parseMailIds(dataSource.ticket?.email ?: dataSource.ticket?.contact?.email
        ?: ""))
    }

    /**
     * A null thread resets the index to 0. Otherwise the index is moved only when the thread's
     * from address is found among the reply addresses.
     */
    private fun findFRomIndex(thread : ZDThreadDetail?) {
        if(thread == null) {
            dataSource.fromAddressIndex = 0
            return
        }
        val froms = dataSource.fromAddressList
        // Reads dataSource.thread, which initDownload has just set to the same thread.
        val fromMailId = parseMailIds(dataSource?.thread?.from ?: "")
        fromMailId.isNotEmpty().ifTrue {
            // Only the first parsed address is matched, against each reply address's id. With no
            // match, the index keeps its earlier value.
            val where = froms.indexOfFirst { it.id == fromMailId.first().mailId }
            (where >= 0).ifTrue {
                dataSource.fromAddressIndex = where
            }
        }
    }

    /**
     * Lists the reply addresses for one department, or for allDepartment on the retry.
     */
    fun downloadFromMail(orgId: String, departmentId: String) {
        ZDMailReplyAddressAPIHandler.listAllReplyAddresses(object : ZDCallback<ZDMailReplyAddressList>() {
            override fun onFailure(call: Call<ZDMailReplyAddressList>, exception: ZDBaseException) {
                mAddressList.postValue(null)
            }

            override fun onSuccess(result: ZDResult<out ZDMailReplyAddressList>) {
                val mailList = result.data
                if (mailList != null) {
                    // Only addresses that are both active and verified become selectable from
                    // addresses, while mAddressList still gets the full unfiltered list.
                    dataSource.fromAddressList = ArrayList(mailList.data.filter {
                        (it.isActive && it.isVerified)
                    })
                    mAddressList.postValue(mailList)
                } else if (departmentId != "allDepartment") {
                    downloadFromMail(orgId, "allDepartment")
                }
            }
        }, orgId, hashMapOf(Pair("departmentId", departmentId)))
    }

    /**
     * Posts the department's mail configuration and also stores it in dataSource. A failure leaves
     * mailConfig without a value.
     */
    private fun downloadMailConfiguration(departmentId: String?) {
        ZDMailConfigurationsAPIHandler.listDepartmentLevelMailConfiguration(object : ZDCallback<ZDMailConfigurations>() {
            override fun onSuccess(result: ZDResult<out ZDMailConfigurations>) {
                result.data?.let {
                    mailConfig.postValue(it)
                    dataSource.mailConfig = it
                }
            }

            override fun onFailure(call: Call<ZDMailConfigurations>, exception: ZDBaseException) {

            }
        }, dataSource.orgId, departmentId)
    }

    // The agents' and the contacts' answers both arrive on the main thread, where each is set at
    // once: two values posted in a row would reach the editor as the last one only.
    private fun agentSearch(searchParam: String, departmentId: String?) {
        // The search string is wrapped in asterisks, so jo becomes *jo*, and only active,
        // confirmed agents of the department are listed. A failure sets an empty list for the
        // query, so earlier hits are cleared.
        ZDAgentAPIHandler.listAllAgents(object : ZDCallback<ZDAgentList>() {
            override fun onFailure(call: Call<ZDAgentList>, exception: ZDBaseException) {
                mAgentList.value = ZDSearchResult(searchParam, arrayListOf())
            }

            override fun onSuccess(result: ZDResult<out ZDAgentList>) {
                mAgentList.value = ZDSearchResult(searchParam, result.data?.data ?: arrayListOf())
            }
        }, dataSource.orgId, hashMapOf(Pair("searchStr", "*$searchParam*"), Pair("status", "ACTIVE"), Pair("isConfirmed", true), Pair("departmentId", departmentId)))
    }

    private fun contactSearch(searchParam: String) {
        // A failed contact search sets nothing, so the agent answer for the same query stays in
        // mAgentList.
        ZDSearchAPIHandler.searchContacts(object : ZDCallback<ZDSearchContactsList>() {
            override fun onSuccess(result: ZDResult<out ZDSearchContactsList>) {
                mAgentList.value = ZDSearchResult(searchParam, result.data?.let { parseContact(it.data) } ?: arrayListOf())
            }

            override fun onFailure(call: Call<ZDSearchContactsList>, exception: ZDBaseException) {

            }

        }, dataSource.orgId, hashMapOf(Pair("_all", searchParam)))
    }

    /**
     * Maps contacts onto ZDAgent, so contact hits fit the same ZDSearchResult list as agents. A
     * missing email becomes an empty string.
     */
    private fun parseContact(contacts: ArrayList<ZDContactDetail>): ArrayList<ZDAgent> {
        return ArrayList(contacts.map { ZDAgent().apply {
            emailId = it.email ?: ""
            photoURL = it.photoURL
            firstName = it.firstName
            lastName = it.lastName
        } })
    }

    private fun fetchTicketDetail() {
        // The ticket arrives as raw JSON and is parsed with Gson. The parsed ticket then starts
        // the secondary-contact, mail-configuration and reply-happiness requests, as init does for
        // a ticket it already has.
        ZDTicketAPIHandler.getTicketDetail(object : ZDCallback<JsonObject?>() {
            override fun onFailure(call: Call<JsonObject?>, exception: ZDBaseException) {
                ticketDetail.postValue(null)
            }

            override fun onSuccess(result: ZDResult<out JsonObject?>) {
                result.data?.let {
                    val ticket = Gson().fromJson(it, ZDTicketDetail::class.java)
                    this@ZDReplyViewModel.ticketDetail.postValue(ticket)
                    //download the secondary contacts of the ticket
                    getContactByIds(ticket.secondaryContacts)
                    downloadMailConfiguration(ticket.departmentId)
                    downloadReplyHappiness(ticket.departmentId)
                }
            }
        }, dataSource.orgId, dataSource.ticketId, optionalParam)
    }

    /**
     * Posts the fetched thread and also stores it in dataSource. A failure or an empty body posts
     * null.
     */
    private fun getThreadDetail(threadId: String) {
        ZDThreadAPIHandler.getThread(object : ZDCallback<ZDThreadDetail>() {
            override fun onFailure(call: Call<ZDThreadDetail>, exception: ZDBaseException) {
                mLatestThread.postValue(null)
            }

            override fun onSuccess(result: ZDResult<out ZDThreadDetail>) {
                result.data?.let {
                    mLatestThread.postValue(it)
                    dataSource.thread = it
                } ?: mLatestThread.postValue(null)
            }
        }, dataSource.orgId, dataSource.ticketId, threadId, null)

    }

    /**
     * First step of the signature chain: the current agent's id is passed to downloadSignature. A
     * failure here, or in downloadSignature, posts nothing to mAgentSignature.
     */
    fun getMyInfo() {
        ZDAgentAPIHandler.getMyInfo(object : ZDCallback<ZDAgentDetail>() {
            override fun onSuccess(result: ZDResult<out ZDAgentDetail>) {
                result.data?.let {
                    downloadSignature(it.id)
                }
            }

            override fun onFailure(call: Call<ZDAgentDetail>, exception: ZDBaseException) {

            }
        }, dataSource.orgId, null)
    }

    private fun getContactByIds(secondaryContacts: ArrayList<String>?) {
        // Contacts are fetched only for reply-all, and only when the ticket lists secondary
        // contact ids and dataSource holds none yet. In every other case an empty list is posted,
        // so secondaryContacts still gets a value.
        if(!secondaryContacts.isNullOrEmpty() && dataSource.actionType == TicketActions.TICKET_REPLY_ALL.type && dataSource.secondaryContact.isEmpty()) {
            ZDContactAPIHandler.listContactsByIds(object : ZDCallback<ZDContactsList>() {
                override fun onFailure(call: Call<ZDContactsList>, exception: ZDBaseException) {
                    this@ZDReplyViewModel.secondaryContacts.postValue(arrayListOf())
                }

                override fun onSuccess(result: ZDResult<out ZDContactsList>) {
                    result.data?.let {
                        // dataSource keeps the contacts as mail objects for the cc list, while the
                        // LiveData gets the raw contacts.
                        dataSource.secondaryContact = parseToMailObject(it.data)
                        this@ZDReplyViewModel.secondaryContacts.postValue(it.data)
                    }
                }
            }, dataSource.orgId, secondaryContacts, null)
        }
        else {
            this@ZDReplyViewModel.secondaryContacts.postValue(arrayListOf())
        }
    }

    private fun parseToMailObject(contacts: ArrayList<ZDContact>): ArrayList<ZDMailObj> {
        return ArrayList(contacts.map { ZDMailObj().apply {
            mailId = it.email ?: ""
            addedBy = ADDEDBY.DEFAULT
            // For example, Ann and Lee give Ann Lee, and a null first name gives just Lee after
            // the trim.
            name = "${it.firstName ?: ""} ${it.lastName}".trim()
            photoUrl = it.photoURL
        } })
    }

    fun downloadSignature(agentId: String) {
        ZDAgentSignaturesAPIHandler.getSignaturesOfAgent(object : ZDCallback<ZDAgentSignature>() {
            override fun onSuccess(result: ZDResult<out ZDAgentSignature>) {
                result.data?.let {
                    mAgentSignature.postValue(it)
                }
            }

            override fun onFailure(call: Call<ZDAgentSignature>, exception: ZDBaseException) {

            }

        }, dataSource.orgId, agentId)
    }

    /**
     * Posts the department's reply-happiness text, which initDownload later prefixes before
     * storing it. Failures post nothing.
     */
    private fun downloadReplyHappiness(departmentId: String?) {
        ZDMailReplyAddressAPIHandler.getReplyHappiness(object : ZDCallback<ZDReplyHappiness>() {
            override fun onSuccess(result: ZDResult<out ZDReplyHappiness>) {
                result.data?.let {
                    happinessText.postValue(it)
                }
            }

            override fun onFailure(call: Call<ZDReplyHappiness>, exception: ZDBaseException) {

            }
        }, dataSource.orgId, departmentId)
    }

    /**
     * Posts the current user's profile. Failures post nothing, so permission keeps no value.
     */
    private fun getProfilePermission() {
        ZDProfilesAPIHandler.getMyProfileDetail(object : ZDCallback<ZDProfile>() {
            override fun onSuccess(result: ZDResult<out ZDProfile>) {
                result.data?.let { permission.postValue(it) }
            }

            override fun onFailure(call: Call<ZDProfile>, exception: ZDBaseException) {
            }
        }, dataSource.orgId)
    }

    /**
     * The Twitter, Facebook and forum replies send the content straight to the named channel, and
     * all three report through threadCallback.
     */
    fun sendTwitterReply(channelName: String, content: String) {
        ZDThreadAPIHandler.sendTwitterReply(threadCallback, dataSource.orgId, dataSource.ticketId, channelName, content, null)
    }

    fun sendFacebookReply(channelName: String, content: String) {
        ZDThreadAPIHandler.sendFacebookReply(threadCallback, dataSource.orgId, dataSource.ticketId, channelName, content, null)
    }

    fun sendForumReply(channelName: String, content: String) {
        ZDThreadAPIHandler.sendForumReply(threadCallback, dataSource.orgId, dataSource.ticketId, channelName, content, null)
    }

    fun sendEmailReply(content: String, from: String) {
        val body = constructBodyMap(from, content)
        // Content is removed from the body because sendEmailReply takes it as its own argument.
        body.remove("content")
        dataSource.thread?.let {
            // Links the reply to the thread being answered, when there is one.
            body["inReplyToThreadId"] = it.id
        }
        val mailList = listParser(dataSource.toAddressList)
        ZDThreadAPIHandler.sendEmailReply(threadCallback, dataSource.orgId, dataSource.ticketId, from, mailList, content, body)
    }

    fun saveAsDraft(from: String, content: String) {
        // A thread whose status is draft, in any letter case, is updated in place. Any other
        // status, or no thread at all (status is then null), saves a new draft.
        dataSource.thread?.status?.toLowerCase().apply {
            if (this == "draft") {
                updateDraft(from, content)
            } else saveReply(from, content)
        }
    }

    /**
     * Builds the shared request body from the to, cc and bcc lists, the attachment ids, the fixed
     * EMAIL channel and html content type, and isPrivate. The to and bcc lists go under the TO and
     * BCC keys.
     */
    private fun constructBodyMap(from: String?, reply: String?): HashMap<String, Any?> {
        val toMailIds = listParser(dataSource.toAddressList)
        val ccMailIds = listParser(dataSource.ccAddressList)
        val bccMailIds = listParser(dataSource.bccAddressList)
        val attachIds = dataSource.attachmentList.map { it.id }

        val body = hashMapOf<String, Any?>(
                Pair("fromEmailAddress", from),
                Pair("content", reply),
                Pair("channel", "EMAIL"),
                Pair("contentType", "html"),
                Pair("attachmentIds", attachIds)
        )

        // isForward is copied only when the thread carries a value for it.
        dataSource?.thread?.isForward?.let {
            body["isForward"] = it
        }

        if (toMailIds.isNotEmpty()) body[TO] = toMailIds
        if (ccMailIds.isNotEmpty()) body["cc"] = ccMailIds
        if (bccMailIds.isNotEmpty()) body[BCC] = bccMailIds
        body["isPrivate"] = dataSource.isPrivate
        return body
    }

    private fun saveReply(from: String?, reply: String?) {
        val body = constructBodyMap(from, reply)
        ZDThreadAPIHandler.draftEmailReply(threadCallback, dataSource.orgId, dataSource.ticketId, body)
    }

    private fun listParser(mailObjList: ArrayList<ZDMailObj>): String {
        val inputList = ArrayList(mailObjList.map { it.mailId })
        return inputList.toString()
                .trim(*charArrayOf())
                .trim(*charArrayOf())
                .replace(" ", "")
    }

    private fun updateDraft(from: String?, reply: String?) {
        val body = constructBodyMap(from, reply)
        ZDThreadAPIHandler.updateDraft(threadCallback, dataSource.orgId, dataSource.ticketId, dataSource.threadId, body)
    }

    /**
     * Shared by the channel and email sends, saveReply and updateDraft. Kotlin initializes it in
     * declaration order after the init block, so nothing called from init may use it.
     */
    private val threadCallback = object : ZDCallback<ZDThreadDetail>() {
        override fun onFailure(call: Call<ZDThreadDetail>, exception: ZDBaseException) {
            resultantThread.postValue(Result(null, exception))
        }

        override fun onSuccess(result: ZDResult<out ZDThreadDetail>) {
            result.data?.let {
                dataSource.isSaved = true
                it.type = "thread"
                // A PENDING status is reported as SUCCESS, and other statuses pass through. A
                // response with no body posts nothing.
                if(it.status == "PENDING") {
                    it.status = "SUCCESS"
                }
                resultantThread.postValue(Result(it, null))
            }
        }
    }

    fun updateAndSend(from: String, content: String) {
        val body = constructBodyMap(from, content)
        ZDThreadAPIHandler.updateDraft(object : ZDCallback<ZDThreadDetail>() {
            override fun onFailure(call: Call<ZDThreadDetail>, exception: ZDBaseException) {
                resultantThread.postValue(Result(null, exception))
            }

            override fun onSuccess(result: ZDResult<out ZDThreadDetail>) {
                result.data?.let {
                    // first throws NoSuchElementException if the saved draft has no action with
                    // method POST.
                    val send = it.actions.first { action -> action.method == "POST" }
                    dataSource.isSaved = true
                    sendDraft(send)
                }
            }
        }, dataSource.orgId, dataSource.ticketId, dataSource.threadId, body)
    }

    fun updateAndSendForRerview(from: String, content: String) {
        val body = constructBodyMap(from, content)
        // Saves the existing draft, identified by dataSource.threadId, and then hands the saved
        // thread to sendForReview.
        ZDThreadAPIHandler.updateDraft(object : ZDCallback<ZDThreadDetail>() {
            override fun onFailure(call: Call<ZDThreadDetail>, exception: ZDBaseException) {
                resultantThread.postValue(Result(null, exception))
            }

            override fun onSuccess(result: ZDResult<out ZDThreadDetail>) {
                result.data?.let { thread ->
                    dataSource.isSaved = true
                    sendForReview(thread)
                }
            }
        }, dataSource.orgId, dataSource.ticketId, dataSource.threadId, body)
    }

    fun saveAndSendForRerview(from: String, content: String) {
        val body = constructBodyMap(from, content)
        // Creates a new draft from the body and then hands it to sendForReview.
        ZDThreadAPIHandler.draftEmailReply(object : ZDCallback<ZDThreadDetail>() {
            override fun onFailure(call: Call<ZDThreadDetail>, exception: ZDBaseException) {
                resultantThread.postValue(Result(null, exception))
            }

            override fun onSuccess(result: ZDResult<out ZDThreadDetail>) {
                result.data?.let { thread ->
                    dataSource.isSaved = true
                    sendForReview(thread)
                }
            }
        }, dataSource.orgId, dataSource.ticketId, body)
    }

    /**
     * The review call's response body is not used. Instead, the draft passed in is posted after
     * the same type and PENDING-to-SUCCESS adjustment that threadCallback makes.
     */
    private fun sendForReview(thread: ZDThreadDetail) {
        ZDThreadAPIHandler.sendForReview(object : ZDCallback<Any?>() {
            override fun onSuccess(result: ZDResult<out Any?>) {
                thread.type = "thread"
                if(thread.status == "PENDING") {
                    thread.status = "SUCCESS"
                }
                resultantThread.postValue(Result(thread, null))
            }

            override fun onFailure(call: Call<Any?>, exception: ZDBaseException) {
                resultantThread.postValue(Result(null, exception))
            }
        }, dataSource.orgId, dataSource.ticketId, thread.id)
    }

    /**
     * Sends a saved draft through its POST action and posts the sent thread with the same status
     * adjustment as threadCallback.
     */
    fun sendDraft(action: ZDThreadAction) {
        ZDThreadAPIHandler.sendDraft(object : ZDCallback<ZDThreadDetail>() {
            override fun onSuccess(result: ZDResult<out ZDThreadDetail>) {
                result.data?.let {
                    it.type = "thread"
                    if(it.status == "PENDING") {
                        it.status = "SUCCESS"
                    }
                    resultantThread.postValue(Result(it, null))
                }
            }

            override fun onFailure(call: Call<ZDThreadDetail>, exception: ZDBaseException) {
                resultantThread.postValue(Result(null, exception))
            }

        }, dataSource.orgId, action)
    }

    private fun loadMailIds(thread: ZDThreadDetail, forType: String): ArrayList<ZDMailObj> {
        return when (forType) {
            TO -> thread.to?.let { parseMailIds(it) } ?: arrayListOf()
            "cc" -> thread.cc?.let { parseMailIds(it) } ?: arrayListOf()
            BCC -> thread.bcc?.let { parseMailIds(it) } ?: arrayListOf()
            "from" -> thread.from?.takeIf { it.isNotEmpty() }?.let { parseMailIds(it) } ?: parseMailIds(thread.author?.email ?: "")
            "replyTo" -> thread.replyTo?.let { parseMailIds(it) } ?: arrayListOf()
            else -> arrayListOf()
        }
    }

    private fun checkAutoCCEnabled(): Boolean {
        // Reads the LiveData's current value rather than dataSource.mailConfig. With no value yet,
        // auto-cc counts as off.
        return mailConfig.value?.autoCCToMailbox.orFalse()
    }

    /**
     * Auto-cc applies only when enabled in the mail configuration and the action is neither a
     * forward nor a draft edit.
     */
    private fun onAutoCCEnabled() {
        (checkAutoCCEnabled() && (dataSource.actionType != TicketActions.TICKET_FORWARD.type && dataSource.actionType != TicketActions.EDIT_DRAFT.type)).ifTrue {
            checkAndAddCC()
        }
    }

    private fun checkAndAddCC() {
        val ccList = dataSource.ccAddressList
        val from = dataSource.fromAddressList.getOrNull(dataSource.fromAddressIndex)?.address
        from?.let {
            val otherMailIds = parseMailIds(from)
            otherMailIds.forEach { mailObj ->
                mailObj.addedBy = ADDEDBY.FROM
                if (!isMailExist(ccList, mailObj)) ccList.add(mailObj)
            }
        }
    }

    fun isMailExist(mailList: ArrayList<ZDMailObj>, mailObj: ZDMailObj): Boolean {
        // Compares mailId only; names and addedBy are ignored.
        return mailList.any { it.mailId == mailObj.mailId }
    }



    /**
     * Appends to dataSource's to, cc and bcc lists rather than replacing them. A draft edit copies
     * all three lists from the thread. Any action type not matched below adds nothing.
     */
    private fun generateMailList(thread: ZDThreadDetail?) {
        if (thread == null) {
            return
        }
        when (dataSource.actionType) {
            TicketActions.EDIT_DRAFT.type -> {
                dataSource.toAddressList.addAll(loadMailIds(thread, TO))
                dataSource.ccAddressList.addAll(loadMailIds(thread, "cc"))
                dataSource.bccAddressList.addAll(loadMailIds(thread, BCC))
            }
            TicketActions.TICKET_REPLY_ALL.type, TicketActions.FORUMS.type -> {
                when (dataSource.thread?.direction) {
                    "in" -> {
                        // fromAddressIndex holds whatever value was set before this point.
                        val selectedFrom = dataSource.fromAddressList.getOrNull(dataSource.fromAddressIndex)
                        val mailObjSet = ArrayList<ZDMailObj>()

                        selectedFrom?.let {
                            // The selected from address is dropped from the thread's to list, and
                            // the remaining recipients go to cc.
                            val otherMailIds = getOtherMailIdsFromTo(parseMailIds(thread.to ?: ""), selectedFrom.address)
                            mailObjSet.addAll(otherMailIds)
                        }

                        val currentCC = loadMailIds(thread, "cc")
                        mailObjSet.addAll(currentCC)

                        val loadMailIds = loadMailIds(thread, if(thread.replyTo.isNullOrEmpty()) "from" else "replyTo")

                        dataSource.toAddressList.addAll(loadMailIds)
                        dataSource.ccAddressList.addAll(mailObjSet)

                        findFromAddressIndex()
                    }
                    "out" -> {
                        dataSource.toAddressList.addAll(loadMailIds(thread, TO))
                        dataSource.ccAddressList.addAll(loadMailIds(thread, "cc"))
                    }
                }

                //adding the secondary contacts
                if (dataSource.thread?.direction != null) {
                    // Secondary contacts are added to cc only when the thread has a direction.
                    dataSource.ccAddressList.addAll(dataSource.secondaryContact)
                }
            }
            // A plain reply fills only the to list: the sender or replyTo for an incoming thread,
            // or the original recipients for an outgoing one.
            TicketActions.TICKET_REPLY.type -> {
                when (dataSource.thread?.direction) {
                    "in" -> {
                        val loadMailIds = loadMailIds(thread, if(thread.replyTo.isNullOrEmpty()) "from" else "replyTo")
                        dataSource.toAddressList.addAll(loadMailIds)
                        findFromAddressIndex()
                    }
                    "out" -> {
                        dataSource.toAddressList.addAll(loadMailIds(thread, TO))
                    }
                }
            }
        }
    }

    /**
     * Keeps the entries whose mailId is not exactly equal to the from string.
     */
    private fun getOtherMailIdsFromTo(mailObjSet: ArrayList<ZDMailObj>, from: String?): ArrayList<ZDMailObj> {
        return ArrayList(mailObjSet.filter {
            it.mailId != from
        })
    }

    private fun findFromAddressIndex() {
        val froms = ArrayList(dataSource.fromAddressList)

        // Becomes -1 when no reply address id appears among the to mailIds.
        dataSource.fromAddressIndex = froms.indexOfFirst { inner ->
            dataSource.toAddressList.any { outer ->
                outer.mailId == inner.id
            }
        }
    }

    /**
     * Fetches a thread and posts it as a result of type thread. Failures post nothing.
     */
    private fun getThread(threadID: String) {
        ZDThreadAPIHandler.getThread(object : ZDCallback<ZDThreadDetail>(){
            override fun onSuccess(result: ZDResult<out ZDThreadDetail>) {
                result.data?.let {
                    it.type = "thread"
                    resultantThread.postValue(Result(it, null))
                }
            }

            override fun onFailure(call: Call<ZDThreadDetail>, exception: ZDBaseException) {
            }

        }, dataSource.orgId, dataSource.ticketId, threadID)
    }

    fun parseMailIds(mailList: String): ArrayList<ZDMailObj> {
        val mailObjSet = ArrayList<ZDMailObj>()
        val senderMails = mailList.trim(',').split(",")
        val name_ids = ArrayList(senderMails.map {
            it.replace("\"", "")
                    .replace(">", "")
                    .trim(*charArrayOf())
                    .trim(*charArrayOf())
                    .split("<")
        })

        name_ids.forEach {
            val mailObj = ZDMailObj()
            when (it.size) {
                1 -> mailObj.mailId = it[0].trim()
                2 -> mailObj.mailId = it[1].trim()
            }
            mailObj.name = it[0].trim()
            mailObj.addedBy = ADDEDBY.DEFAULT
            // Entries without a mailId are skipped, so an empty input gives an empty list, and
            // every entry is tagged DEFAULT.
            if (!mailObj.mailId.isNullOrEmpty()) mailObjSet.add(mailObj)
        }
        return mailObjSet
    }
}
