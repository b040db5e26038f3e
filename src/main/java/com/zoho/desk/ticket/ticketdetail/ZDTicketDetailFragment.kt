/*
 * Shows one support ticket's detail screen: a header with channel logo, number, subject, assignee,
 * contact, status and due date, plus a child conversation list, and it forwards user actions to a
 * host. State lives in the view model's data source, which onCreateView reads from the saved state
 * or the arguments bundle and onSaveInstanceState writes back; every render reads from it.
 * onActivityCreated first draws a quick view from the config ticket, then wires the LiveData
 * observers and click handlers, then either renders the stored detail or asks the view model to
 * load it. Actions go to the activity if it implements ZDTicketDetailInterface, else to the parent
 * fragment, else nowhere.
 */
package com.zoho.desk.ticket.ticketdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.desk.image.ZDCircularAgentPicView
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.contacts.ZDContact
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.tickets.ZDLastThread
import com.zoho.desk.provider.tickets.ZDTicket
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.utils.STATUS_TYPE
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.conversation.ZDConversationConfig
import com.zoho.desk.ticket.conversation.ZDConversationView
import com.zoho.desk.ticket.conversation.ZDConversationView.Companion.ZDConversationInterface
import com.zoho.desk.ticket.conversation.composeOptions
import com.zoho.desk.ticket.conversation.actionMap
import com.zoho.desk.ticket.utils.TicketActions
import com.zoho.desk.ticket.utils.TicketChannel
import com.zoho.desk.ticket.utils.ZDActionInterface
import com.zoho.desk.ticket.utils.ZDBottomSheetItem
import com.zoho.desk.ticket.utils.ZDTicketDetailConfig
import com.zoho.desk.ticket.utils.triggerToast
import com.zoho.desk.ticket.utils.isCustomChannel
import com.zoho.desk.ticket.utils.getInitialChar
import com.zoho.desk.ticket.utils.getChannelIcon
import com.zoho.desk.ticket.utils.getFormattedDate
import com.zoho.desk.ticket.utils.processTicketDueDate
import com.zoho.desk.ticket.utils.convertDateStringToMillis
import com.zoho.desk.ticket.utils.isDue
import com.zoho.desksdkui.util.buildUrl
import kotlinx.android.synthetic.main.fragment_ticket_detail.*

class ZDTicketDetailFragment : Fragment(), ZDConversationInterface {


    // Child conversation fragment, assigned only in loadConversations, which runs from
    // setViewData; code reached before the ticket detail renders must not touch it, which is why
    // some callers check isInitialized first.
    private lateinit var conversationView: ZDConversationView


    // Scoped to this fragment, so the same view model and its data source outlive configuration
    // changes, although onCreateView still overwrites dataSource from the bundle.
    internal val viewModel: ZDTicketDetailsViewModel by lazy {
        ViewModelProviders.of(this).get(ZDTicketDetailsViewModel::class.java)
    }

    // Keeps the ticket's cached counts in step with list edits made in the child view, then
    // redraws the filter label and the empty state. For example, a commentCount of 3 becomes 2
    // with "DELETED", stays 3 with "UPDATED" and becomes 4 with any other action string; a count
    // that would drop below zero is held at 0. Nothing happens until the ticket detail has loaded.
    override fun onListItemModified(conversationType: String, action: String, status: String) {
        viewModel.dataSource.ticketDetail?.let {
            when (conversationType) {
                "comment" -> {
                    it.commentCount =  it.commentCount + (if(action=="DELETED") -1 else if(action=="UPDATED") 0 else 1)
                    if(it.commentCount < 0)
                        it.commentCount = 0
                }
                "thread" -> {
                    it.threadCount = it.threadCount + (if(action=="DELETED") -1 else if(action=="UPDATED") 0 else 1)
                    if(it.threadCount < 0)
                        it.threadCount = 0
                    // A thread change may alter which thread is latest, and that decides the reply
                    // icon and the channel logo.
                    fetchLatestThread()
                }
            }
            showConversation(it)
            // Reads the child view without an isInitialized guard, so this callback relies on
            // loadConversations having already run.
            if(conversationView.isConversationEmpty())
                onEmptyList()
            else
                onSuccess()

        }
    }

    override fun onSuccess() {
        no_content?.visibility = View.GONE
        loader.visibility = View.GONE
    }

    override fun onFailed(exception: ZDBaseException) {

    }

    // The filter index follows the order built in getConversationTypeList: 0 is all conversations,
    // 1 is threads and 2 is comments; any other value falls back to the general message.
    override fun onEmptyList() {
        no_content?.text = viewModel.dataSource.conversationCurrentFilter.let {
            when (it) {
                0 -> getString(R.string.zd_no_conversation_available)
                1 -> getString(R.string.zd_no_thread_available)
                2 -> getString(R.string.zd_no_comment_available)
                else -> getString(R.string.zd_no_conversation_available)
            }}
        no_content?.visibility = View.VISIBLE
        loader.visibility = View.GONE
    }

    // Shows the loader, then hands the action to the host together with the loaded ticket, the
    // conversation and the current user; observers or onResume hide the loader later. If neither
    // the activity nor the parent implements ZDTicketDetailInterface, nothing is dispatched.
    override fun onAction(action: String, conversation: ZDConversation) {
        viewModel.dataSource.ticketDetail?.let {
            showLoader()
            val zdtdi = if (requireActivity() is ZDTicketDetailInterface) {
                requireActivity() as ZDTicketDetailInterface
            } else if (parentFragment is ZDTicketDetailInterface) {
                parentFragment as ZDTicketDetailInterface
            } else null

            zdtdi?.let {
                it.onAction(action, viewModel.dataSource.ticketDetail as ZDTicketDetail, conversation,viewModel.dataSource.currentUser)
            }
        }
    }

    internal fun showLoader() {
        loader.visibility = View.VISIBLE
    }

    // Saved state is preferred over arguments, so a ticket already loaded before a configuration
    // change is restored instead of being rebuilt from the bare creation arguments.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState != null)
            loadDataSource(savedInstanceState)
        else
            loadDataSource(arguments)
        // Inflating through a themed context applies the white theme to this layout whatever the
        // host's theme is.
        val themedInflater = inflater.cloneInContext(ContextThemeWrapper(activity, R.style.ZDWhiteTheme))
        return themedInflater.inflate(layout, container, false)
    }

    private fun loadDataSource(bundle: Bundle?) {
        viewModel.dataSource = bundle?.getParcelable("dataSource") ?: ZDTicketDataSource()
    }

    // Saves the whole data source, including any loaded detail and the current filter, under the
    // same key that loadDataSource reads.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("dataSource", viewModel.dataSource)
    }

    // Only takes effect after create has set arguments; otherwise the call does nothing. It
    // replaces the arguments with a fresh bundle that holds just the data source with its new
    // config, so it must run before onCreateView reads them. When the fragment is restored, the
    // saved data source is used instead of these arguments.
    fun setConfig(config: ZDTicketDetailConfig) {
        arguments?.let {
            val dataSource = it.getParcelable<ZDTicketDataSource>("dataSource")
                    ?: ZDTicketDataSource()
            dataSource.config = config
            val bundle = Bundle().apply { putParcelable("dataSource", dataSource) }
            this.arguments = bundle
        }
    }

    // Null until the detail has loaded or been restored.
    fun getTicket():ZDTicketDetail?{
        return viewModel.dataSource.ticketDetail
    }

    // Order matters here: the quick view draws first from the config, observers are registered
    // before loadPage so its results are seen, and clicks are wired before any data arrives.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadQuickView()
        setObserver()
        clickEvent()


        // A data source that already holds the detail, as after a restore, is rendered directly
        // without a new load.
        viewModel.dataSource.ticketDetail?.let {
            setViewData(it)
        } ?: viewModel.loadPage()

        // The latest thread is requested only when a mail config exists and no latest thread is
        // cached yet.
        if (viewModel.dataSource.mailConfig != null && viewModel.dataSource.latestThread == null) {
            viewModel.getLatestThread()
        }
    }

    // The child reports that an item changed, so the latest thread is fetched again.
    override fun onItemChanged() {
        fetchLatestThread()
    }


    // Every observer uses the view lifecycle owner, so each one detaches when the view is
    // destroyed and is not added twice when the view is recreated.
    private fun setObserver() {

        viewModel.loader.observe(viewLifecycleOwner, androidx.lifecycle.Observer { it ->
          it?.let {
              loader.visibility =  if(it) View.VISIBLE else View.GONE
          }
        })

        // Emits string resource ids, unlike errorMessage, which emits ready text; both handlers
        // end by hiding the loader.
        viewModel.triggerToast.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.let {
                triggerToast(requireContext(), getString(it))
                loader.visibility = View.GONE
            }
        })

        viewModel.errorMessage.observe(viewLifecycleOwner, androidx.lifecycle.Observer {

            it?.let {
                triggerToast(requireContext(), it)
                loader.visibility = View.GONE
            }
        })

        // The emitted value is ignored and the logo is rebuilt from latestThreadForLogo. Draft
        // status is compared without regard to case, and a last thread that is a draft changes the
        // logo only when the ticket channel is "Email".
        viewModel.channelLogo().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            viewModel.dataSource.run {
                latestThreadForLogo?.let {
                    val lastThread = ZDLastThread()
                    lastThread.channel = it.channel
                    lastThread.direction = it.direction
                    lastThread.isDraft = it.status.toLowerCase() == "draft"
                    lastThread.isForward = it.isForward
                    if (viewModel.dataSource.ticketDetail?.channel == "Email" || !lastThread.isDraft)
                        setChannelLogo(lastThread, viewModel.dataSource.ticketDetail?.channel ?: "")
                }
            }
        })


        // The ability must be recomputed before setViewData because the reply, comment, more,
        // status and due-date controls all read ticketAbility. The loader is hidden even when the
        // emission or the detail is null.
        viewModel.initDownload().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.let {
                viewModel.dataSource.ticketDetail?.let {
                    viewModel.updateAbility()
                    setViewData(it)
                    setGlobalIcon(viewModel.dataSource.latestThread)
                }
            }
            loader.visibility = View.GONE
        })
        viewModel.conversationAction.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.let {
                // "DELETE" removes the item if the child view exists and then refreshes the latest
                // thread; "POST" adds or updates the item and tells the host through
                // onItemChanged, checking the activity before the parent fragment.
                if(it.action == "DELETE"){
                    if (::conversationView.isInitialized)
                        conversationView.deleteConversation(it.conversation)
                    fetchLatestThread()
                }else if(it.action == "POST"){
                    updateConversationList(it.conversation)
                    val zdci = if (requireActivity() is ZDConversationInterface) {
                        requireActivity() as ZDConversationInterface
                    } else if (parentFragment is ZDConversationInterface) {
                        parentFragment as ZDConversationInterface
                    } else null
                    zdci?.let {
                        it.onItemChanged()
                    }
                }
            }
        })

        viewModel.statusMapping.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
        })

        // Each new latest thread updates the reply icon.
        viewModel.latestThread.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            setGlobalIcon(it)
        })
    }



    // Picks the reply button icon from the first compose option that the thread and the ability
    // allow; a null thread is replaced with an empty one, so the options then follow the ability
    // alone. With no options the icon is left unchanged, and an unrecognised first option falls
    // back to the reply-all icon.
    private fun setGlobalIcon(thread: ZDThreadDetail?) {
        val options = (thread
                ?: ZDThreadDetail()).composeOptions(viewModel.dataSource.ticketAbility, this::getString)
        if (options.isNotEmpty())
            reply.setImageResource(
                    when (options.first().id) {
                        R.string.zd_post_reply -> R.drawable.zd_ch_reply
                        R.string.zd_edit_draft -> R.drawable.zd_ch_draft
                        R.string.zd_reply_all -> R.drawable.zd_ch_reply_all
                        R.string.zd_forward -> R.drawable.zd_ch_forward
                        else -> R.drawable.zd_ch_reply_all
                    })
    }


    private fun setGlobalIcon(ticket: ZDTicketDetail) {
        when (ticket.channel) {
            TicketChannel.FACEBOOK.channel, TicketChannel.TWITTER_DM.channel, TicketChannel.TWITTER.channel,
            TicketChannel.FORUM.channel, TicketChannel.WEB.channel, TicketChannel.EMAIL.channel -> {
            }
            TicketChannel.OFFLINE_CHAT.channel -> {
            }
        }
    }

    internal fun getBottomSheet(): BottomSheetDialog {
        return BottomSheetDialog(requireContext())
    }

    // Builds the handler for a conversation's action sheet. The sheet is dismissed after any
    // choice, but only once the ticket detail has loaded.
    internal fun bottomSheetCallback(bottomSheetDialog: BottomSheetDialog, conversation: ZDConversation): ZDActionInterface {
        return object : ZDActionInterface {
            override fun onItemClick(item: ZDBottomSheetItem) {
                viewModel.dataSource.ticketDetail?.let {

                    // Only a thread needs recipients; any other conversation counts as valid.
                    val isValidDraft = if (conversation is ZDThreadDetail) {
                        !conversation.to.isNullOrEmpty()
                    } else true

                    // A draft without recipients is opened for editing instead of being sent
                    if (!isValidDraft && item.id == R.string.zd_send_draft) {
                        val zdtdi = if (requireActivity() is ZDTicketDetailInterface) {
                            requireActivity() as ZDTicketDetailInterface
                        } else if (parentFragment is ZDTicketDetailInterface) {
                            parentFragment as ZDTicketDetailInterface
                        } else null
                        zdtdi?.let {
                            // The edit-draft action type is looked up in actionMap, with an empty
                            // string if it is absent, so the host opens the draft instead of
                            // sending it.
                            it.onAction(actionMap[R.string.zd_edit_draft]?.type
                                    ?: "", viewModel.dataSource.ticketDetail as ZDTicketDetail, conversation,viewModel.dataSource.currentUser)
                        }
                        onClickAction(R.string.zd_edit_draft, conversation)
                    } else
                        if (!isValidDraft && item.id == R.string.zd_resend_thread) {
                            // A resend without recipients only shows an error toast and sends
                            // nothing to the host.
                            triggerToast(requireContext(), getString(R.string.zd_something_went_wrong))
                        } else {
                            val zdtdi = if (requireActivity() is ZDTicketDetailInterface) {
                                requireActivity() as ZDTicketDetailInterface
                            } else if (parentFragment is ZDTicketDetailInterface) {
                                parentFragment as ZDTicketDetailInterface
                            } else null
                            zdtdi?.let {
                                // A conversation with an empty id is passed as null, so the host
                                // treats the choice as a ticket-level action.
                                it.onAction((actionMap[item.id]?.type
                                        ?: ""), viewModel.dataSource.ticketDetail as ZDTicketDetail, if (conversation.id.isNotEmpty()) conversation else null,viewModel.dataSource.currentUser)
                            }
                            onClickAction(item.id, conversation)
                        }
                    bottomSheetDialog.dismiss()
                }
            }
        }
    }

    // Runs the local side of a chosen action after the host has been told about it.
    private fun onClickAction(stringId: Int, conversation: ZDConversation) {
        when (stringId) {
            R.string.zd_delete_thread, R.string.zd_discard_draft -> {
                // Delete and discard open a second sheet through confirmationDialog; the trailing
                // block shows the loader.
                val bottomSheetDialog = getBottomSheet()
                confirmationDialog(layoutInflater, bottomSheetDialog, onDiscardDraft(bottomSheetDialog, conversation)) {
                    showLoader()
                }
            }
            R.string.zd_resend_thread, R.string.zd_send_draft -> {
                showLoader()
                // Requires a ZDThreadDetail that carries at least one action whose method is
                // "POST"; the first such action is the one sent.
                viewModel.sendDraft(conversation as ZDThreadDetail, (conversation as ZDThreadDetail).actions.filter { it.method == "POST" }.first())
            }
            R.string.zd_edit -> {
            }
        }
    }

    // Draws the header from the lightweight ticket in the config so the screen has content before
    // the full detail loads; setViewData later redraws the same fields. The loader is shown while
    // no detail is held.
    private fun loadQuickView() {
        viewModel.dataSource.config.ticket?.let {
            setChannelLogo(it.lastThread, it.channel)
            setTicketNumber(it.ticketNumber)
            setCreatedTime(it.createdTime)
            setSubject(it.subject)
            setToolBarTitle(it.ticketNumber, it.subject)
            setAppBarLayout(appbar, toolbar_text)
            assignee(it)
            setContact(it.contact)
            setStatus(it.status)
            ticketTime(it)
        }

       if(viewModel.dataSource.ticketDetail==null)
           loader.visibility=View.VISIBLE

    }

    // Standard channels show an icon, while custom channels hide it and show the channel's initial
    // inside a ring.
    private fun setChannelLogo(lastThread: ZDLastThread?, channel: String?) {
        if (!isCustomChannel(channel)) {
            channel_name.background = null
            channel_name.visibility = View.INVISIBLE
            channel_ring.visibility = View.INVISIBLE
            channel_logo.visibility = View.VISIBLE

            // The last thread's own icon, with its draft, forward and direction flags, is used
            // only when its channel contains the ticket channel regardless of case. For example,
            // ticket "Email" and thread "EMAIL" match, while a thread from another channel falls
            // back to the plain ticket-channel icon.
            if (lastThread != null && (lastThread.channel ?: "").toLowerCase().contains((channel ?: "").toLowerCase()))
                channel_logo.getChannelIcon(lastThread.channel
                        ?: "other", lastThread.isDraft, lastThread.isForward?:false, lastThread.direction)
            else
                channel_logo.getChannelIcon(channel ?: "other", false, false, "")

        } else {
            channel_name.visibility = View.VISIBLE
            channel_ring.visibility = View.VISIBLE
            channel_logo.visibility = View.INVISIBLE
            // A null or blank custom channel leaves the previous initial in place.
            if (!channel.isNullOrEmpty() && channel?.isBlank() == false) {
                channel_name.text = channel?.getInitialChar()
            }
        }
    }

    private fun ticketTime(ticket: ZDTicket) {
        // Closed and on-hold tickets show a time from getFormattedTime in the due-date slot with
        // the dropdown hidden; tickets in any other status show the editable due date.
        if (ticket.statusType == STATUS_TYPE.CLOSED.type || ticket.statusType == STATUS_TYPE.ONHOLD.type)
            setTicketTime(getFormattedTime(due_date, ticket))
        else
            setDueDate(ticket.dueDate, R.string.zd_due_date)
    }

    private fun setTicketTime(closedTime: String?) {
        due_date_value.text = closedTime
        drop_down_due_date.visibility = View.GONE

    }

    private fun setTicketNumber(ticketNumber: String?) {
        ticket_number.text = "#$ticketNumber"
    }

    private fun setCreatedTime(createdTime: String?) {
        created_time.text = createdTime.getFormattedDate()
    }

    private fun setSubject(subjectString: String?) {
        subject.text = subjectString
        subject.setOnClickListener(setSubjectListener(subject))
    }

    private fun setToolBarTitle(ticketId: String?, subject: String?) {
        toolbar_text.text = "#$ticketId $subject"
    }

    // The account name is shown only when the contact has an account with a non-null name, and it
    // is prefixed with a dot separator.
    private fun setContact(contact: ZDContact?) {

        contact?.apply {
            // The trim removes the leading space when the first name is missing.
            contact_name.text = "${firstName ?: ""} $lastName".trim()
           account?.let {
               val name = account?.accountName
               name?.let {
                   account_name.text = ".  $name"
               }

           }
        }

    }

    private fun setStatus(currentStatus: String?) {
        status_value.text = currentStatus
        // One listener serves both the value and the row, so a tap on either opens the status
        // picker; the lock icon and the dropdown are mutually exclusive on editStatus.
        val listener =  setStatusClickListener(this, currentStatus)
        status_value_layout.setOnClickListener(listener)
        status_layout.setOnClickListener(listener)
        lock_icon.visibility = if(viewModel.dataSource.ticketAbility.editStatus) View.GONE else View.VISIBLE
        drop_down_status.visibility = if(viewModel.dataSource.ticketAbility.editStatus) View.VISIBLE else View.GONE

    }
    // A null due date shows the no-due-date text and leaves the colour unchanged; otherwise the
    // text comes from processTicketDueDate and the colour from dateColor.
    private fun setDueDate(dueDate: String?, stringId: Int) {
        due_date.text = getString(stringId)
        due_date_value.apply {
                dueDate?.let {
                    due_date_value.text = processTicketDueDate(due_date_value.context, dueDate, false)
                    dateColor(this, dueDate.convertDateStringToMillis())
                } ?: run { due_date_value.text = getString(R.string.zd_no_due_date) }
            val listener =  setDueDateListener(this, this@ZDTicketDetailFragment, dueDate)
            due_date.setOnClickListener(listener)
            due_date_value_layout.setOnClickListener(listener)
            drop_down_due_date.visibility = if(viewModel.dataSource.ticketAbility.editDueDate) View.VISIBLE else View.GONE
            // The lock icon depends on the shared and spam flags, not on editDueDate, so its
            // visibility is set apart from the dropdown's.
            due_date_lock_icon.visibility = if(viewModel.dataSource.ticketAbility.sharedTicket||viewModel.dataSource.ticketAbility.spam) View.VISIBLE else View.GONE
         }

    }

    // A null channel hides the whole channel group. The header is drawn before showConversation,
    // and loadConversations comes last, so the child view is created only once a detail exists.
    private fun setViewData(ticketDetail: ZDTicketDetail) {
        ticketDetail.channel ?: channel_group.run { visibility = View.GONE }
        setTicketNumber(ticketDetail.ticketNumber)
        setCreatedTime(ticketDetail.createdTime)
        setSubject(ticketDetail.subject)
        setToolBarTitle(ticketDetail.ticketNumber, ticketDetail.subject)
        setAppBarLayout(appbar, toolbar_text)
        assignee(ticketDetail as ZDTicket)
        setContact(ticketDetail.contact)
        setStatus(ticketDetail.status)
        ticketTime(ticketDetail as ZDTicket)
        replyView()
        commentView()
        moreView()
        showConversation(ticketDetail)
        loadConversations()
    }

    private fun replyView() {
        reply.visibility = if (viewModel.dataSource.ticketAbility.canReply) View.VISIBLE else View.GONE

    }

    private fun commentView() {
        comment.visibility = if (viewModel.dataSource.ticketAbility.canComment) View.VISIBLE else View.GONE
    }

    private fun moreView() {
        // The more button stays hidden when the ability allows it but the data source builds an
        // empty action list for this context.
        more_action.visibility = if (viewModel.dataSource.ticketAbility.moreAction && viewModel.dataSource.getMoreActionList(requireContext()).isNotEmpty()) View.VISIBLE else View.GONE

    }

    // The label is the option at the current filter index, so the filter must be 0, 1 or 2 to
    // match the three options built below.
    private fun showConversation(ticketDetail: ZDTicket) {
        conversation_spinner.visibility = View.VISIBLE
        conversation_icon.visibility = View.VISIBLE
        val options = getConversationTypeList(ticketDetail)
        conversation_spinner?.apply { text = options[viewModel.dataSource.conversationCurrentFilter].displayValue?.toUpperCase() }
        conversation_spinner?.setOnClickListener(showConversationListener(this, options))
    }

    // Updates the label and switches the child view's mode, so conversationView must already be
    // set.
    internal fun setDefaultConversation(displayValue: String?, type: ZDConversationView.CONVERSATION) {
        conversation_spinner?.text = displayValue?.toUpperCase()
        changeConversationMode(type)
    }

    // The counts are formatted into the strings; for example, 4 threads and 2 comments give 6 on
    // the first option. The order is all, threads, comments.
    private fun getConversationTypeList(ticketDetail: ZDTicket): ArrayList<ZDBottomSheetItem> {
        val options = ArrayList<ZDBottomSheetItem>()
        conversation_spinner.context.apply {
            options.add(ZDBottomSheetItem(R.string.zd_conversation, this.getString(R.string.zd_conversation,ticketDetail.threadCount+ticketDetail.commentCount)))
            options.add(ZDBottomSheetItem(R.string.zd_thread, getString(R.string.zd_thread, ticketDetail.threadCount)))
            options.add(ZDBottomSheetItem(R.string.zd_comment, getString(R.string.zd_comment, ticketDetail.commentCount)))
        }
        return options
    }

    // With an assignee, the picture is set inside the buildUrl callback, which supplies the access
    // token used in the Glide headers. Without an assignee, the team's name and logo take the
    // assignee slot and the separate team view is hidden; with neither, the unassigned placeholder
    // is shown.
    private fun assignee(ticket: ZDTicket) {
        assignee.showNameWithImage = false
        if (ticket.assignee != null) {
            buildUrl(true) { accessToken ->
                assignee.placeHolder = R.drawable.z_ch_unassigned
                ticket.assignee?.photoURL?.let { photoUrl ->
                    accessToken?.let {
                        val url = if (viewModel.dataSource.orgId.isNotEmpty()) {
                            // With an org id, each "file" in the URL becomes "file/download" and
                            // an orgId header is added; replace changes every occurrence, so
                            // ".../file/1" becomes ".../file/download/1".
                            GlideUrl(photoUrl.replace("file", "file/download"), LazyHeaders.Builder().addHeader("Authorization", accessToken).addHeader("orgId", viewModel.dataSource.orgId).build())
                        } else {
                            GlideUrl(photoUrl, LazyHeaders.Builder().addHeader("Authorization", accessToken).build())
                        }
                        assignee.glideUrl = url
                        assignee.strokeVisibility = false
                    }
                } ?: run {
                    assignee.photoUrl = null
                    assignee.glideUrl = null
                    assignee.strokeVisibility = true
                }
                // Each part is trimmed and the result trimmed again, so a first name of " Sam "
                // with a null last name gives "Sam".
                assignee.name = "${ticket.assignee?.firstName?.trim() ?: ""} ${ticket.assignee?.lastName?.trim() ?: ""}".trim()
                ticket.team?.let {
                    team.showNameWithImage = true
                    team.visibility = View.VISIBLE
                    loadCircularView(team, R.drawable.ic_teams_logo, it.name ?: "")
                } ?: run {
                    team.visibility = View.GONE
                }
                assignee.requestLayout()
                team.requestLayout()
            }

        } else {

            ticket.team?.let {
                assignee.showNameWithImage = true
                assigneePhotoDetails(null, null, false, it.name
                        ?: "", View.GONE, R.drawable.ic_teams_logo)

            } ?: run {
                assigneePhotoDetails(null, null, false,null, View.GONE, R.drawable.z_ch_unassigned)
            }
        }
    }

    // Sets every picture field at once so that no value from an earlier assignee survives.
    private fun assigneePhotoDetails(photoUrl: String?, glideUrl: GlideUrl?, strokeVisibility: Boolean, name: String?, teamVisibility: Int, placeHolder: Int) {
        assignee.photoUrl = photoUrl
        assignee.glideUrl = glideUrl
        assignee.strokeVisibility = strokeVisibility
        assignee.name = name
        team.visibility = teamVisibility
        assignee.placeHolder = placeHolder
        assignee.requestLayout()
        team.requestLayout()

    }

    private fun loadCircularView(view: ZDCircularAgentPicView, placeHolder: Int, name: String) {
        view.placeHolder = placeHolder
        view.name = name
    }

    // When isDue is true the overdue colour is used; otherwise the secondary text colour is used.
    private fun dateColor(dueDate: TextView, dateTimeInMillis: Long) {
        if (!dateTimeInMillis.isDue()) {
            dueDate.setTextColor(ContextCompat.getColor(requireContext(), R.color.zd_text_secondary))
        } else {
            dueDate.setTextColor(ContextCompat.getColor(requireContext(), R.color.zd_overdue_color))

        }
    }

    // Requires conversationView to be set, which happens in loadConversations.
    private fun changeConversationMode(conversationType: ZDConversationView.CONVERSATION) {
        conversationView.getConversation(conversationType)
    }

    // The child is looked up by the "conversation_view" tag, so a recreated fragment reuses the
    // restored child instead of adding a second one, and the lateinit field is pointed at it
    // again. The ability config is applied only when the child is first created.
    private fun loadConversations() {
        conversation_wrapper.visibility = View.VISIBLE
        if (childFragmentManager.findFragmentByTag("conversation_view") == null) {
            val transactions = childFragmentManager.beginTransaction()
            conversationView = ZDConversationView.create(viewModel.dataSource.orgId, viewModel.dataSource.ticketId)
            val conversationConfig = ZDConversationConfig.ZDBuilder()
                    .setTicketAbility(viewModel.dataSource.ticketAbility).build()
            conversationView.setConfig(conversationConfig)
            transactions.add(R.id.conversation_wrapper, conversationView, "conversation_view").addToBackStack("conversation_view")
            transactions.commit()
        } else {
            val transactions = childFragmentManager.beginTransaction()
            val conversationViewLocal = childFragmentManager.findFragmentByTag("conversation_view") as ZDConversationView
            conversationView = conversationViewLocal
            transactions.show(conversationView)
            transactions.commit()
        }
    }

    // Public entry for a host that posted a conversation elsewhere. The list is touched only once
    // the child exists, and only thread items refresh the latest thread.
    fun updateConversationList(conversation: ZDConversation) {
        if (::conversationView.isInitialized) {
            conversationView.addOrUpdateList(conversation)
        }
        if (conversation.type == "thread")
            fetchLatestThread()
    }

    private fun fetchLatestThread() {
        viewModel.getLatestThread()
    }

    private fun clickEvent() {
        reply.setOnClickListener(clickEventListener(this))
        // The comment button dispatches COMMENT only after the detail has loaded.
        comment.setOnClickListener {
            viewModel.dataSource.ticketDetail?.let {
                val zdtdi = if (requireActivity() is ZDTicketDetailInterface) {
                    requireActivity() as ZDTicketDetailInterface
                } else if (parentFragment is ZDTicketDetailInterface) {
                    parentFragment as ZDTicketDetailInterface
                } else null
                zdtdi?.let {
                    it.onAction(TicketActions.COMMENT.type, viewModel.dataSource.ticketDetail as ZDTicketDetail, null,viewModel.dataSource.currentUser)
                }
            }
        }
        more_action.setOnClickListener(moreActionClickListener(this))

    }

    // The view model builds the confirmation. The lambda reports TICKET_DELETED to the host, and
    // the third argument comes from the overload of the same name that takes only the dialog.
    internal fun onDeleteConfirmationCallback(bottomSheetDialog: BottomSheetDialog, ticketDetail: ZDTicketDetail): ZDDeleteConfirmation {
        return viewModel.onDeleteConfirmationCallback(this::getString, {
            var zdtdi: ZDTicketDetailInterface?
            zdtdi = if (requireActivity() is ZDTicketDetailInterface) {
                requireActivity() as ZDTicketDetailInterface
            } else if (parentFragment is ZDTicketDetailInterface) {
                parentFragment as ZDTicketDetailInterface
            } else null

            zdtdi?.let {
                it.onAction(TicketActions.TICKET_DELETED.type, ticketDetail, null,viewModel.dataSource.currentUser)
            }
        }, onDeleteConfirmationCallback(bottomSheetDialog))
    }

    // Same shape as the delete callback, but it reports TICKET_CLOSED.
    internal fun onCloseConfirmationCallback(bottomSheetDialog: BottomSheetDialog, ticketDetail: ZDTicketDetail): ZDDeleteConfirmation {
        return viewModel.onCloseConfirmationCallback(this::getString, {
            var zdtdi: ZDTicketDetailInterface?
            zdtdi = if (requireActivity() is ZDTicketDetailInterface) {
                requireActivity() as ZDTicketDetailInterface
            } else if (parentFragment is ZDTicketDetailInterface) {
                parentFragment as ZDTicketDetailInterface
            } else null

            zdtdi?.let {
                it.onAction(TicketActions.TICKET_CLOSED.type, ticketDetail, null,viewModel.dataSource.currentUser)
            }
        }, onCloseConfirmationCallback(bottomSheetDialog))
    }

    // Both trailing arguments come from one-argument overloads named onDiscardDraft.
    private fun onDiscardDraft(bottomSheetDialog: BottomSheetDialog, conversation: ZDConversation): ZDDeleteConfirmation {
        return viewModel.onDiscardDraft(this::getString, onDiscardDraft(conversation), onDiscardDraft(bottomSheetDialog))
    }

    // Same shape as the delete callback, but it reports TICKET_SPAMMED and returns a spam
    // confirmation.
    internal fun onSpamConfirmationCallback(bottomSheetDialog: BottomSheetDialog, ticketDetail: ZDTicketDetail): ZDSpamConfirmation {
        return viewModel.onSpamConfirmationCallback(this::getString, {
            var zdtdi: ZDTicketDetailInterface?
            zdtdi = if (requireActivity() is ZDTicketDetailInterface) {
                requireActivity() as ZDTicketDetailInterface
            } else if (parentFragment is ZDTicketDetailInterface) {
                parentFragment as ZDTicketDetailInterface
            } else null

            zdtdi?.let {
                it.onAction(TicketActions.TICKET_SPAMMED.type, ticketDetail, null,viewModel.dataSource.currentUser)
            }
        }, onSpamConfirmationCallback(bottomSheetDialog))
    }

    // Clears any loader left by showLoader when the screen resumes, for example after returning
    // from a host screen.
    override fun onResume() {
        super.onResume()
        loader.visibility=View.GONE

    }

    companion object {
        val layout = R.layout.fragment_ticket_detail

        /**
         * Stores the ids in a data source under "dataSource", the key that loadDataSource and
         * setConfig read.
         */
        fun create(orgId: String, departmentId: String, ticketId: String): ZDTicketDetailFragment {
            val ticketDetailFragment = ZDTicketDetailFragment()
            val dataSource = ZDTicketDataSource()
            dataSource.orgId = orgId
            dataSource.ticketId = ticketId
            dataSource.departmentId = departmentId
            val bundle = Bundle().apply {
                putParcelable("dataSource", dataSource)
            }
            ticketDetailFragment.arguments = bundle
            return ticketDetailFragment
        }

        /**
         * Contract the host implements to receive actions as type strings, with a null
         * conversation for ticket-level actions and the current user's agent details.
         */
        interface ZDTicketDetailInterface {
            fun onAction(action: String, ticket: ZDTicketDetail, conversation: ZDConversation?,currentAssigneeDetail:ZDAgentDetail)
        }
    }
}
