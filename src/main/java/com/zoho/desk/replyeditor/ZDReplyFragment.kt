/*
 * Hosts a ticket reply editor with a From spinner, to/cc/bcc address chips, a rich text editor,
 * channel quick actions and send and draft handling. create() packs a ZDReplyDataSource into the
 * arguments, and setConfig() rewrites them. onActivityCreated wires listeners and observers, then
 * hands that data source to the view model. Every method reads and mutates the same
 * viewModel.dataSource, which holds the address lists, actionType, currentChannel and the
 * per-channel contentMap. When onDownloadComplete emits true, the fragment fills the From list,
 * builds and renders channel content and creates chips. Send results and errors reach the hosting
 * activity or parent fragment through ZDReplyInterface.
 */
package com.zoho.desk.replyeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.zoho.desk.provider.attachments.ZDAttachment
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.mail.ZDMailReplyAddress
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.utils.ZDCommentPermission
import com.zoho.desk.provider.utils.ZDTicketPermission
import com.zoho.desk.richtexteditor.ZDRichTextEditor
import com.zoho.desksdkui.util.buildUrl
import com.zoho.desksdkui.util.ifElse
import com.zoho.desksdkui.util.ifTrue
import com.zoho.desksdkui.util.isValidEmail
import com.zoho.desksdkui.util.orFalse
import com.zoho.desksdkui.util.orTrue
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * ZDReplyFragment Class create an email/reply editor class. Can be integrate to any app using the companion create method
 *
 */
class ZDReplyFragment : Fragment() {

    /**
     * Created on first access by viewModelOf(). Its dataSource is the shared state that every
     * handler below reads and mutates.
     */
    internal val viewModel: ZDReplyViewModel by lazy {
        viewModelOf()
    }

    /**
     * One dialog serves both the save-draft prompt and the channel toggle list. Each caller
     * replaces its content with setContentView before show().
     */
    val bottomSheet by lazy {
        BottomSheetDialog(requireContext())
    }

    /**
     * Passed to ZDAgentMailIdAdapter, so selections in the agent search list come back through
     * this listener.
     */
    private val onMailSelect = onMailSelectListener()

    companion object {

        var scrollHeight = -1

        // Callbacks are looked up on the hosting activity first and then on the parent fragment.
        // When neither implements this interface, results, errors, dismissals and attachment
        // requests are dropped.
        interface ZDReplyInterface {
            fun setResultBack(thread: ZDThreadDetail)
            fun onDismiss(): Unit
            fun onError(exception: ZDBaseException)
            fun openAttachment(attachmentList: ArrayList<ZDAttachment>): Unit
        }


        // The same resource is inflated in onCreateView and exposed to hosts through layout.
        private val layoutRes = R.layout.fragment_zdreply_view
        /**
         * getLayout returns the layout for reply fragment.
         */
        val layout: Int
            get() = layoutRes

        /**
         * create builds a ZDReplyFragment whose arguments carry the data source for the given ticket
         * @return ZDReplyFragment
         */

        fun create(
            orgId: String,
            departmentId: String,
            ticketId: String,
            actionType : String = "",
            currentAgentName: String
        ): ZDReplyFragment {
            // Arguments hold only the "dataSource" parcelable. onActivityCreated and setConfig
            // read it back under that same key.
            val fragment = ZDReplyFragment()
            val dataSource = ZDReplyDataSource()
            dataSource.orgId = orgId
            dataSource.departmentId = departmentId
            dataSource.ticketId = ticketId
            dataSource.actionType = actionType
            dataSource.currentAgentName = currentAgentName
            val data = Bundle()
            data.putParcelable("dataSource", dataSource)
            fragment.arguments = data
            return fragment
        }

    }

    /**
     * Inflates with attachToRoot false so the fragment manager can attach the view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutRes, container, false)
    }


    override fun onPause() {
        super.onPause()
        return
    }

    /**
     * Runs after onCreateView, so requireView() inside the setup calls returns the inflated
     * layout. The data source from the arguments is copied into the view model last, and only when
     * the bundle holds one; otherwise the view model keeps its current dataSource.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        clickEvents()
        chipBackPress()
        drag()
        onSearchAction()
        setObservers()
        val bundle = arguments
        if (bundle != null) {
            val dataSource: ZDReplyDataSource? = bundle.getParcelable("dataSource")
            if (dataSource != null) {
                viewModel.dataSource = dataSource
            }
        }
    }

    /**
     * Only shows the save/discard sheet. Saving happens when the user taps one of its buttons.
     */
    fun saveAsDraft(){
        saveDraftBottomSheet()
    }

    /**
     * True until isSaved is set. In the shown code, only the discard button of the draft sheet
     * sets it.
     */
    fun isContentChanged(): Boolean {
        return  viewModel.dataSource.isSaved.not()
    }


    /**
     * setAttachmentList parameter to view to carry all the attachment from the fragment
     *
     * @params attachmentList
     */

    fun setAttachmentList(attachmentList: ArrayList<ZDAttachment>) {
        // Replaces the list rather than appending to it. requireView() throws when the fragment
        // has no view yet, so call this only while the view exists.
        viewModel.dataSource.attachmentList = attachmentList
        showCountHint(attachmentList)
    }

    /**
     * Shows the attachment count, or blank for an empty list. For example, three attachments
     * display "3".
     */
    private fun showCountHint(attachmentList: ArrayList<ZDAttachment>){
        requireView().findViewById<TextView>(R.id.attachment_count)?.run {
            text = attachmentList.isNotEmpty().ifElse(
                { "${attachmentList.size}" },
                { "" }) as CharSequence
        }
    }

    /**
     * setConfig stores the reply configuration in the data source carried by the fragment arguments
     *
     * @params ZDReplyConfig
     */
    fun setConfig(config: ZDReplyConfig) {
        // Has no effect when the fragment has no arguments. The config reaches the view model only
        // if this runs before onActivityCreated copies the data source out of the arguments.
        val args = arguments
        args?.let {
            val dataSource: ZDReplyDataSource? =
                it.getParcelable("dataSource")
            // A missing data source is replaced with a fresh one, so the config is never lost when
            // arguments exist.
            val dataSourceNotNull = dataSource ?: ZDReplyDataSource()
            dataSourceNotNull.config = config
            // The new bundle holds only "dataSource", so any other argument keys are dropped.
            val bundle = Bundle().apply {
                putParcelable("dataSource", dataSourceNotNull)
            }
            arguments = bundle
        }
    }

    private fun initView() {
        webViewConfig()
        loadMailAdapter()
        loadAgentListAdapter()
    }

    /**
     * isPrivateVisibility will set private flag to false or true
     * @param Boolean for visibility and check status
     */

    internal fun isPrivateVisibility(isChecked : Boolean, isClickable: Boolean, isVisible: Boolean) {
        // Keeps the checkbox state and dataSource.isPrivate in step. INVISIBLE hides the box but
        // keeps its layout space.
        requireView().findViewById<CheckBox>(R.id.visibility).isChecked = isChecked
        viewModel.dataSource.isPrivate = isChecked
        requireView().findViewById<CheckBox>(R.id.visibility).isClickable = isClickable
        requireView().findViewById<CheckBox>(R.id.visibility).visibility =
            if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Chooses checked, clickable and visible flags from actionType, with one table when private
     * threads are enabled and another when they are not. For example, TICKET_REPLY with private
     * threads enabled gives a checked, clickable box. With them disabled, it follows the thread: a
     * private thread gives checked, locked and visible, and a public one gives unchecked and
     * invisible. Actions matched by neither table, such as TWITTER_DM, leave the box unchanged.
     */
    private fun privateView() {
        if (isPrivateThreadEnable()) {
            when {
                viewModel.dataSource.actionType == TicketActions.EDIT_DRAFT.type -> {
                    // The null-safe equals gives false when there is no thread or no visibility,
                    // so a missing thread is treated as not private.
                    viewModel.dataSource.thread?.threadVisibility.equals("private").run {
                        isPrivateVisibility(this, this, this)
                    }
                }
                viewModel.dataSource.actionType == TicketActions.TICKET_REPLY.type || viewModel.dataSource.actionType == TicketActions.TICKET_REPLY_ALL.type -> {
                    isPrivateVisibility(true, true, true)
                }
                viewModel.dataSource.actionType == TicketActions.FORUMS.type -> {
                    // orTrue treats a null isTopicDeleted as true, which shows the box checked.
                    if(viewModel.dataSource.ticket?.channelRelatedInfo?.isTopicDeleted.orTrue())  {
                        isPrivateVisibility(true, true, true)
                    } else {
                        isPrivateVisibility(false, false, false)
                    }
                }
                viewModel.dataSource.actionType == TicketActions.TWITTER.type -> {
                    // The existing isPrivate value is kept, but the box is locked and hidden.
                    isPrivateVisibility(viewModel.dataSource.isPrivate, false, false)
                }
                viewModel.dataSource.actionType == TicketActions.FACEBOOK.type -> {
                    isPrivateVisibility(false, false, false)
                }
                viewModel.dataSource.actionType == TicketActions.TICKET_FORWARD.type -> {
                    isPrivateVisibility(true, false, true)
                }
            }
        } else {
            when {
                viewModel.dataSource.actionType == TicketActions.EDIT_DRAFT.type -> {
                    isPrivateVisibility(true, false, true)
                }
                viewModel.dataSource.actionType == TicketActions.TICKET_REPLY.type || viewModel.dataSource.actionType == TicketActions.TICKET_REPLY_ALL.type -> {
                    viewModel.dataSource.thread?.threadVisibility.equals("private").run {
                        isPrivateVisibility(this, false, this)
                    }
                }
                viewModel.dataSource.actionType == TicketActions.FORUMS.type -> {
                    if(viewModel.dataSource.ticket?.channelRelatedInfo?.isTopicDeleted.orTrue()) {
                        isPrivateVisibility(true, true, true)
                    } else {
                        isPrivateVisibility(false, false, false)
                    }
                }
                viewModel.dataSource.actionType == TicketActions.TWITTER.type -> {
                    isPrivateVisibility(viewModel.dataSource.isPrivate, false, false)
                }
                viewModel.dataSource.actionType == TicketActions.FACEBOOK.type -> {
                    isPrivateVisibility(false, false, false)
                }
                viewModel.dataSource.actionType == TicketActions.TICKET_FORWARD.type -> {
                    isPrivateVisibility(true, false, true)
                }
            }

        }
    }



    /**
     * The adapter gets the orgId present in dataSource at this point. Stable ids let the
     * RecyclerView keep item identity across updates.
     */
    private fun loadAgentListAdapter() {
        val linearLayoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.agent_list).context)
        requireView().findViewById<RecyclerView>(R.id.agent_list).layoutManager = linearLayoutManager
        val adapter = ZDAgentMailIdAdapter(viewModel.dataSource.orgId, onMailSelect)
        adapter.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.agent_list).adapter = adapter
    }

    /**
     * Any box name other than "cc" or "bcc" falls back to the to field. Only a chip view is added
     * and the typed text cleared. The address list itself is not changed here.
     */
    internal fun selectedEditText(currentBox: String, mailObj: ZDMailObj){
        val chipGroup = when (currentBox) {
            "cc" -> requireView().findViewById<EditText>(R.id.cc_edit_text)
            "bcc" -> requireView().findViewById<EditText>(R.id.bcc_edit_text)
            else -> requireView().findViewById<EditText>(R.id.to_edit_text)
        }
        chipGroup?.let {
            // Each address EditText must sit directly inside its ChipGroup, because the cast fails
            // otherwise.
            val grp = chipGroup.parent as ChipGroup
            createChipAndLoad(grp, mailObj)
            chipGroup.setText("")
        }
    }

    /**
     * The chip's tag carries the ZDMailObj, which removeChip, removeFromMailList and addMailIds
     * read back later.
     */
    private fun createChipAndLoad(chipGroup: ChipGroup, mailObj: ZDMailObj) {
        val chip = LayoutInflater.from(context).inflate(R.layout.zd_chip, chipGroup, false) as Chip
        chip.text = mailObj.name
        chip.tag = mailObj
        chip.isCheckable = false
        // The chip photo is loaded asynchronously into the chip through ChipImageLoader.
        buildUrl(
            viewModel.dataSource.orgId,
            mailObj.photoUrl,
            true,
            ChipImageLoader(chip)
        )
        // The list entry is removed before the view, because removeFromMailList reads the chip's
        // parent group to find its list. After removeView, that parent would be gone.
        chip.setOnCloseIconClickListener {
            val chipG = it.parent as ChipGroup
            it as Chip
            removeFromMailList(it)
            chipG.removeView(it)
        }
        // Long press starts dragging the chip so it can be dropped on another address group
        chip.setOnLongClickListener {
            it.startDrag(null, View.DragShadowBuilder(it), it, 0)
        }
        // Inserting at childCount - 1 keeps the EditText as the last child. With two chips plus
        // the field (three children), the new chip goes to index 2, just before the field.
        chipGroup.addView(chip, chipGroup.childCount - 1)
    }

    /**
     * The group's tag must be "to", "cc" or "bcc". first throws NoSuchElementException when no
     * entry matches, and only that first match is removed. The private checkbox is then
     * re-evaluated.
     */
    internal fun removeFromMailList(chip: Chip) {
        val tag = (chip.parent as ChipGroup).tag as String
        val list = getListOf(tag)
        val mailId = chip.tag as ZDMailObj
        list.remove(list.first { it.mailId == mailId.mailId })
        contactInAddress()
    }

    /**
     * Does nothing when the ticket has no contact email. When neither any secondary contact nor
     * the contact email appears in to/cc/bcc, privateView applies the action table. Otherwise the
     * box is unchecked, locked and shown. For example, the contact's email in cc takes the else
     * branch.
     */
    internal fun contactInAddress() {
        viewModel.dataSource.ticket?.contact?.email?.let {
            val secondaryContact = viewModel.dataSource.secondaryContact
            val toList = getListOf("to")
            val ccList = getListOf("cc")
            val bccList = getListOf("bcc")
            if (isAddressContainsSecondaryContact(
                    toList,
                    ccList,
                    bccList,
                    secondaryContact
                ) && isContactAvailableInAddress(
                    toList,
                    ccList,
                    bccList,
                    it
                )
            ) {
                privateView()
            }
            else {
                isPrivateVisibility(false, false, true)
            }

        }
    }

    /**
     * True only when mailId appears in none of the three lists.
     */
    private fun isContactAvailableInAddress(
        toList: ArrayList<ZDMailObj>,
        ccList: ArrayList<ZDMailObj>,
        bccList: ArrayList<ZDMailObj>,
        mailId: String
    ) = toList.none { it.mailId == mailId } &&
            ccList.none { it.mailId == mailId } &&
            bccList.none { it.mailId == mailId}

    // True when none of the secondary contacts appears in the to, cc or bcc lists
    private fun isAddressContainsSecondaryContact(
        toList: ArrayList<ZDMailObj>,
        ccList: ArrayList<ZDMailObj>,
        bccList: ArrayList<ZDMailObj>,
        mailId: ArrayList<ZDMailObj>
    ) = mailId.none {
                // An empty secondary-contact list makes this true.
                toList.any { mailObj -> mailObj.mailId == it.mailId } ||
                ccList.any { mailObj -> mailObj.mailId == it.mailId } ||
                bccList.any { mailObj ->
                    mailObj.mailId == it.mailId
                } }

    /**
     * The chip's ZDMailObj goes into the list named by the target group's tag. Nothing is added
     * when the view model already finds it there.
     */
    internal fun addMailIds(chip: Chip, chipGroup: ChipGroup) {
        val mailObj = chip.tag as ZDMailObj
        val allList = getListOf(chipGroup.tag as String)
        (!viewModel.isMailExist(allList, mailObj)).ifTrue {
            addMailIdAction(mailObj, allList)
        }
    }

    /**
     * True only when all of these hold: the address equals the ticket contact's email, the action
     * is not a forward, private threads are enabled, and isTopicDeleted is true or null.
     */
    internal    fun isContactPersonMailId(mailObj : ZDMailObj) : Boolean {
        val isExist = getContactPersonMailId() == mailObj.mailId
        if (isExist) {
            if(viewModel.dataSource.actionType != TicketActions.TICKET_FORWARD.type) {
                if (isPrivateThreadEnable()) {
                    if ((viewModel.dataSource.ticket?.channelRelatedInfo?.isTopicDeleted).orTrue()) {
                        return true
                    }
                }
            }
        }
        return false
    }



    /**
     * Empty when the ticket, its contact or the email is missing.
     */
    private fun getContactPersonMailId() : String {
        return viewModel.dataSource.ticket?.contact?.email ?: ""
    }





    private fun getAuthorMailId() : String {
        return viewModel.dataSource.thread?.author?.email ?: ""
    }



    /**
     * Returns the live lists in dataSource, so callers' edits change them directly. An unknown box
     * gets a fresh empty list, and changes to it are lost.
     */
    internal fun getListOf(currentBox: String): ArrayList<ZDMailObj> {
        return when (currentBox) {
            "to" -> viewModel.dataSource.toAddressList
            "cc" -> viewModel.dataSource.ccAddressList
            "bcc" -> viewModel.dataSource.bccAddressList
            else -> ArrayList()
        }
    }

    private fun loadMailAdapter(){
        val adapter = MailListAdapter()
        requireView().findViewById<Spinner>(R.id.from).adapter = adapter
        requireView().findViewById<Spinner>(R.id.from).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The guard skips the callback when the index is unchanged, so
                // setSelection(fromAddressIndex) in fromAddressList does not rebuild cc. It also
                // skips it while the From list is empty. For example, index 0 changed to 2 stores
                // 2 and rebuilds the From-added cc entries.
                if(viewModel.dataSource.fromAddressList.isNotEmpty() && viewModel.dataSource.fromAddressIndex != position) {
                    viewModel.dataSource.fromAddressIndex = position
                    onFromListChanged()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }

    /**
     * Swaps the cc addresses contributed by the old From address for those of the newly selected
     * one.
     */
    private fun onFromListChanged() {
        val ccAddressList = viewModel.dataSource.ccAddressList
        // Every cc entry added by the From address is removed before the new From
        // address's ids are added.
        val mailObj = ccAddressList.filter {
            it.addedBy == ADDEDBY.FROM
        }
        mailObj.forEach {
            ccAddressList.remove(it)
            val grp = (requireView().findViewById<EditText>(R.id.cc_edit_text).parent as ChipGroup)
            removeChip(it, grp)
        }
        checkAndAddCC()
    }

    /**
     * Does nothing when fromAddressIndex is out of range or the address is null. Each parsed id is
     * marked ADDEDBY.FROM so that the next From change can remove it. Ids already in cc are
     * skipped, which avoids duplicate chips.
     */
    private fun checkAndAddCC() {
        val ccAddressList = viewModel.dataSource.ccAddressList
        viewModel.dataSource.fromAddressList.getOrNull(viewModel.dataSource.fromAddressIndex)?.address?.let {
            for (mailObj in viewModel.parseMailIds(it)) {
                mailObj.addedBy = ADDEDBY.FROM
                if(!viewModel.isMailExist(ccAddressList, mailObj)){
                    ccAddressList.add(mailObj)
                    val grp = (requireView().findViewById<EditText>(R.id.cc_edit_text).parent as ChipGroup)
                    createChipAndLoad(grp, mailObj)
                }
            }
        }
    }

    /**
     * Removes only the first child whose tagged mailId matches. The loop breaks right after
     * removeViewAt because the remaining indices shift.
     */
    private fun removeChip(mailObj: ZDMailObj, grp: ChipGroup) {
        val count = grp.childCount
        for (index in 0 until count) {
            val view = grp.getChildAt(index)
            if((view.tag as ZDMailObj).mailId == mailObj.mailId){
                grp.removeViewAt(index)
                break
            }
        }
    }

    /**
     * Builds chips for addresses already held in the data source, in to, cc and bcc order.
     * contactInAddress then sets the private checkbox from the final lists.
     */
    private  fun createAddressLayout() {
        val dataSource = viewModel.dataSource
        dataSource.toAddressList.forEach { mailObj ->
            val grp =
                (requireView().findViewById<EditText>(R.id.to_edit_text).parent as ChipGroup)
            createChipAndLoad(grp,mailObj)
        }
        dataSource.ccAddressList.forEach { mailObj ->
            val grp =
                (requireView().findViewById<EditText>(R.id.cc_edit_text).parent as ChipGroup)
            createChipAndLoad(grp,mailObj)
        }
        dataSource.bccAddressList.forEach { mailObj ->
            val grp =
                (requireView().findViewById<EditText>(R.id.bcc_edit_text).parent as ChipGroup)
            createChipAndLoad(grp,mailObj)
        }
        contactInAddress()
    }





    /**
     * The editor reports edits through replyEditListener.
     */
    private fun webViewConfig() {
        requireView().findViewById<ZDRichTextEditor>(R.id.reply_view).setOnEditListener(replyEditListener())
    }

    /**
     * Routes the content by actionType. Nothing happens when isDraft is true, for DRAFT_REPLY, for
     * any unlisted action, or when an email-style action has no From entry at fromAddressIndex.
     */
    internal fun sendReply(data: String, isDraft: Boolean) {
        if (!isDraft) {
            if (viewModel.dataSource.actionType == TicketActions.FORUMS.type) {
                val fromMail = viewModel.dataSource.fromAddressList.getOrNull(viewModel.dataSource.fromAddressIndex)
                // A forum ticket goes out as email when isTopicDeleted is true or null and a From
                // address exists. Otherwise it is posted as a forum reply.
                if ((viewModel.dataSource.ticket?.channelRelatedInfo?.isTopicDeleted).orTrue() && fromMail != null) {
                    sendOrSendForReview(data, fromMail.address, false)
                } else {
                    viewModel.sendForumReply(viewModel.dataSource.actionType, data)
                }
            } else if (viewModel.dataSource.actionType == TicketActions.TWITTER.type) {
                viewModel.sendTwitterReply(viewModel.dataSource.actionType, data)
            } else if (viewModel.dataSource.actionType == TicketActions.TWITTER_DM.type) {
                viewModel.sendTwitterReply(viewModel.dataSource.actionType, data)
            } else if (viewModel.dataSource.actionType == TicketActions.FACEBOOK.type) {
                viewModel.sendFacebookReply(viewModel.dataSource.actionType, data)
            }  else if (viewModel.dataSource.actionType == TicketActions.TICKET_REPLY.type || viewModel.dataSource.actionType == TicketActions.TICKET_REPLY_ALL.type) {
                val fromMail = viewModel.dataSource.fromAddressList.getOrNull(viewModel.dataSource.fromAddressIndex)
                fromMail?.let {
                    sendOrSendForReview(data, it.address, false)
                }
            } else if (viewModel.dataSource.actionType == TicketActions.EDIT_DRAFT.type) {
                val fromMail =
                    viewModel.dataSource.fromAddressList.getOrNull(viewModel.dataSource.fromAddressIndex)
                fromMail?.let {
                    val isMailSendPermitted = getTicketPermission(viewModel.dataSource.permission).mailSend
                    // Edit-draft sends the stored content of the current channel, not the data
                    // argument.
                    val content = viewModel.dataSource.contentMap[viewModel.dataSource.currentChannel] ?: ""
                    if (!isMailSendPermitted) {
                        viewModel.updateAndSendForRerview(
                            it.address,
                            content
                        )
                    } else {
                        viewModel.updateAndSend(
                            it.address,
                            content
                        )
                    }
                }
            }
            else if(viewModel.dataSource.actionType == TicketActions.DRAFT_REPLY.type) {

            } else if (viewModel.dataSource.actionType == TicketActions.TICKET_FORWARD.type) {
                val fromMail = viewModel.dataSource.fromAddressList.getOrNull(viewModel.dataSource.fromAddressIndex)
                fromMail?.let {
                    sendOrSendForReview(
                        data,
                        fromMail.address,
                        true
                    )

                }
            }
        }

    }

    /**
     * Without the mailSend ticket permission, the reply is saved and sent for review instead of
     * being sent directly.
     */
    private fun sendOrSendForReview(content: String, from: String, forward: Boolean) {
        val isMailSendPermitted = getTicketPermission(viewModel.dataSource.permission).mailSend
        if (!isMailSendPermitted) {
            viewModel.saveAndSendForRerview(
                from,
                content
            )
        }
        else {
            viewModel.sendEmailReply(
                content,
                from
            )
        }
    }

    private fun clickEvents() {
        requireView().findViewById<TextView>(R.id.send_and_close).setOnClickListener {
            // To must be non-empty and all valid, unless the address layout is not shown. isShown
            // also checks ancestors, and the layout is hidden for Twitter, Facebook and some forum
            // cases. For example, an empty to list with the layout visible shows the
            // missing-address toast.
            if (checkValidToMailIds(getListOf("to")) || !requireView().findViewById<ConstraintLayout>(R.id.address_layout).isShown) {
                // cc and bcc may be empty, but every entry must be a valid email.
                if (checkValidMailIds(getListOf("cc"))) {
                    if (checkValidMailIds(getListOf("bcc"))) {
                        val editor = requireView().findViewById<ZDRichTextEditor>(R.id.reply_view)
                        // When all checks pass, the editor's getHtmlContent is called and the
                        // handler returns without a toast.
                        editor?.getHtmlContent()
                        return@setOnClickListener
                    }
                }
            } else {
                Toast.makeText(context, getString(R.string.zd_to_address_missing), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Reached when cc or bcc holds an invalid id.
            Toast.makeText(context, getString(R.string.zd_enter_valid_mailIds), Toast.LENGTH_SHORT).show()
        }
    }



    /**
     * all is true for an empty list, so isNotEmpty is what makes an empty to list fail.
     */
    private fun checkValidToMailIds(mailList: ArrayList<ZDMailObj>) = mailList.isNotEmpty() && mailList.all { it.mailId.isValidEmail() }

    private fun checkValidMailIds(mailList: ArrayList<ZDMailObj>) = mailList.all { it.mailId.isValidEmail() }


    /**
     * Each watcher is tagged with its box name, which is how search results are matched to the box
     * being typed in.
     */
    private fun onSearchAction() {
        val to = requireView().findViewById<EditText>(R.id.to_edit_text)
        searchAgent(to, "to")
        val cc = requireView().findViewById<EditText>(R.id.cc_edit_text)
        searchAgent(cc, "cc")
        val bcc = requireView().findViewById<EditText>(R.id.bcc_edit_text)
        searchAgent(bcc, "bcc")
    }

    private fun chipBackPress() {
        val to = requireView().findViewById<EditText>(R.id.to_edit_text)
        onTextClear(to)
        val cc = requireView().findViewById<EditText>(R.id.cc_edit_text)
        onTextClear(cc)
        val bcc = requireView().findViewById<EditText>(R.id.bcc_edit_text)
        onTextClear(bcc)
    }

    /**
     * Each group gets a click handler and a drag listener, so chips dragged with a long press can
     * be dropped on another group.
     */
    private fun drag() {
        val cc = requireView().findViewById<ChipGroup>(R.id.cc)
        onAction(cc)
        val to = requireView().findViewById<ChipGroup>(R.id.to)
        onAction(to)
        val bcc = requireView().findViewById<ChipGroup>(R.id.bcc)
        onAction(bcc)
    }

    private fun searchAgent(editText: EditText, type: String) {
        editText.addTextChangedListener(searchAgentWatcher(editText, type))
    }


    // Removes the last chip (the one before the edit text) when the group holds any chip
    internal fun deleteChip(editText: EditText) = (editText.parent as ChipGroup).run {
        (childCount > 1).ifTrue {
            // The EditText is always the last child, so childCount - 2 is the chip just before it.
            // The mail list is updated before removeView because removeFromMailList needs the
            // chip's parent.
            val chip = getChildAt(childCount - 2) as Chip
            removeFromMailList(chip)
            removeView(chip)
        }
    }

    private fun onTextClear(editText: EditText) {
        editText.setOnKeyListener(onTextClearListener(editText))
    }


    private fun onAction(chipGroup: ChipGroup) {
        // Tapping anywhere in a group focuses its last child, the EditText, and opens the soft
        // keyboard for it.
        chipGroup.setOnClickListener {
            val child = chipGroup.getChildAt(chipGroup.childCount - 1)
            child.requestFocus()
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(child, 0)
        }
        chipGroup.setOnDragListener(onActionDragListener())
    }


    /**
     * Fills the spinner before selecting the stored index. Setting the selection first would point
     * at an empty adapter.
     */
    private fun fromAddressList() {
        val dataSource = viewModel.dataSource
        loadMailAddress(
            dataSource.fromAddressList
        )
        requireView().findViewById<Spinner>(R.id.from)
            .setSelection(dataSource.fromAddressIndex)
    }

    private fun setObservers() {
        // The loader is hidden and send is shown even when the emission is false. Only true builds
        // the UI. That sequence fills content per channel, renders and picks actions for the
        // current channel, and creates chips last so contactInAddress sees the final lists.
        viewModel.onDownloadComplete.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it == true) {
                fromAddressList()
                val currentChannel = viewModel.dataSource.currentChannel
                loadThreadContent(currentChannel)
                loadQuickActions(currentChannel)
                createAddressLayout()
            }
            requireView().findViewById<ProgressBar>(R.id.loader).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.send_and_close)?.visibility = View.VISIBLE
        })
        // Results are applied only when their query equals the current text of the active box, so
        // stale responses are dropped. For example, a result for "j" arriving after "jo" was typed
        // is ignored. An unknown box compares against "", so only an empty query would match.
        viewModel.mAgentList.observe(viewLifecycleOwner, Observer<ZDSearchResult> { searchResult ->
            if (searchResult != null) {
                val currentBox = viewModel.currentEditBox
                val text = when (currentBox) {
                    "to" -> requireView().findViewById<EditText>(R.id.to_edit_text).text
                    "cc" -> requireView().findViewById<EditText>(R.id.cc_edit_text).text
                    "bcc" -> requireView().findViewById<EditText>(R.id.bcc_edit_text).text
                    else -> ""
                }
                val adapter = requireView().findViewById<RecyclerView>(R.id.agent_list)?.adapter as ZDAgentMailIdAdapter
                // An empty adapter gets the full list and hides the list loader. A populated one
                // is updated in place.
                if(searchResult.searchQuery == text.toString() && adapter.itemCount == 0) {
                    adapter.setAgentList(searchResult.agentList)
                    requireView().findViewById<ProgressBar>(R.id.list_loader).visibility = View.GONE
                } else if (searchResult.searchQuery == text.toString() && adapter.itemCount > 0) {
                    adapter.updateList(searchResult.agentList)
                }
            }
        })

        // A returned thread is marked with type "thread" and passed to the host. The early return
        // keeps an error from also being reported once a host has the thread. Without a host,
        // control falls through to the exception check.
        viewModel.resultantThread.observe(viewLifecycleOwner, Observer<Result> { result ->
            result?.data?.let { data ->
                val thread = data as ZDThreadDetail
                thread.type = "thread"
                val callback = if(requireActivity() is ZDReplyInterface) activity as ZDReplyInterface else if(parentFragment is ZDReplyInterface) parentFragment as ZDReplyInterface else null
                if (callback != null) {
                    callback.setResultBack(thread)
                    return@Observer
                }
            }
            result?.exception?.let { exception ->
                val callback = if(requireActivity() is ZDReplyInterface) activity as ZDReplyInterface else if(parentFragment is ZDReplyInterface) parentFragment as ZDReplyInterface else null
                callback?.onError(exception)
            }
        })
    }

    /**
     * Reads the view model's live mailConfig. It is false when no value has been posted yet or the
     * flag is null.
     */
    private fun isPrivateThreadEnable() : Boolean {
        val mailConfig = viewModel.mailConfig.value
        return mailConfig?.privateThreadConfig.orFalse()
    }

    /**
     * Fills contentMap so that every channel reachable from the toggle has text. Existing
     * non-empty content is kept, so user edits survive. Social channels also set actionType here.
     * For example, email with an empty map stores the signature, a space and the quoted thread.
     */
    private fun loadThreadContent(channel: String) {
        val thread = viewModel.dataSource.thread  ?: ZDThreadDetail()
        if (channel == TicketChannel.FORUM.channel) {
           viewModel.dataSource.actionType = TicketActions.FORUMS.type
            viewModel.dataSource.contentMap[TicketChannel.FORUM.channel] =
                if (viewModel.dataSource.contentMap[TicketChannel.FORUM.channel]?.isEmpty().orTrue()) {
                    constructThreadContent(thread.content)
                } else {
                    viewModel.dataSource.contentMap[TicketChannel.FORUM.channel] ?: ""
                }
        } else if (channel == TicketChannel.TWITTER.channel || channel == TicketChannel.TWITTER_DM.channel) {
            // With TWITTER_DM as the channel, this leaves an empty entry that the final fill step
            // below replaces with the quoted thread. The TWITTER entry keeps its "@profile&nbsp;"
            // prefix.
            viewModel.dataSource.contentMap[TicketChannel.TWITTER_DM.channel] =
                viewModel.dataSource.contentMap[TicketChannel.TWITTER_DM.channel] ?: ""
            viewModel.dataSource.contentMap[TicketChannel.TWITTER.channel] =
                if (viewModel.dataSource.contentMap[TicketChannel.TWITTER.channel]?.isEmpty().orTrue()) {
                    "@" + thread.twitterProfile + "&nbsp;"
                } else {
                    viewModel.dataSource.contentMap[TicketChannel.TWITTER.channel] ?: ""
                }
           // Email and web content are rebuilt on every call for social channels, so switching
           // back to email through the toggle has quoted content ready.
           viewModel.dataSource.contentMap[TicketChannel.EMAIL.channel] =
                constructThreadContent(thread.content)
           viewModel.dataSource.contentMap[TicketChannel.WEB.channel] =
                constructThreadContent(thread.content)
           viewModel.dataSource.actionType = TicketActions.TWITTER.type
        } else if (channel == TicketChannel.FACEBOOK.channel) {
           viewModel.dataSource.actionType = TicketActions.FACEBOOK.type
           viewModel.dataSource.contentMap[TicketChannel.EMAIL.channel] =
                constructThreadContent(thread.content)
           viewModel.dataSource.contentMap[TicketChannel.WEB.channel] =
                constructThreadContent(thread.content)
           // A single space is not empty, so the fill step at the end leaves Facebook content
           // blank instead of quoting the thread. The Twitter "@profile&nbsp;" prefix survives
           // that step the same way.
           viewModel.dataSource.contentMap[TicketChannel.FACEBOOK.channel] =
                viewModel.dataSource.contentMap[TicketChannel.FACEBOOK.channel] ?: " "
        }
        // Fills the requested channel only when its entry is missing or empty.
        viewModel.dataSource.contentMap[channel] =
            if   (viewModel.dataSource.contentMap[channel]?.isEmpty().orTrue()) {
                constructThreadContent(thread.content)
            } else {
                viewModel.dataSource.contentMap[channel] ?: ""
            }
    }

    /**
     * The text comes from currentChannel, while the channel argument only picks the flag passed to
     * setThreadContent. loadQuickActions sets currentChannel before calling, so the two match
     * there.
     */
    private fun renderThreadContent(channel: String) {
        val intendContent = viewModel.dataSource.contentMap[viewModel.dataSource.currentChannel] ?: ""
        if (channel == TicketChannel.FORUM.channel) {
            requireView().findViewById<ZDRichTextEditor>(R.id.reply_view)?.setThreadContent(intendContent, true)
        } else if (channel == TicketChannel.TWITTER.channel || channel == TicketChannel.TWITTER_DM.channel) {
            requireView().findViewById<ZDRichTextEditor>(R.id.reply_view)?.setThreadContent(intendContent, false)
        } else if (channel == TicketChannel.FACEBOOK.channel) {
            requireView().findViewById<ZDRichTextEditor>(R.id.reply_view)?.setThreadContent(intendContent, false)
        } else {
            // Email, web and any other channel use the same flag as forum.
            requireView().findViewById<ZDRichTextEditor>(R.id.reply_view)?.setThreadContent(intendContent, true)
        }
        val disposable = CompositeDisposable()
        disposable.add(
            Observable.just(1)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs once, 500 ms after the content is set, on the main thread as views need,
                    // scrolling to the editor's top (0 when the layout is absent); nothing once the
                    // editor is gone. The container is disposed after that single emission.
                    val top = view?.findViewById<LinearLayout>(R.id.web_view_layout)?.top ?: 0
                    view?.findViewById<NestedScrollView>(R.id.scroll_view)?.smoothScrollTo(0, top)
                    disposable.dispose()
                }, { it.printStackTrace() })
        )

    }

    /**
     * No signature is added for EDIT_DRAFT or TICKET_FORWARD. The parts are joined with one space,
     * so those actions produce content that starts with a space.
     */
    private fun constructThreadContent(threadContent: String): String {
        val signature: String = if(viewModel.dataSource.actionType != TicketActions.EDIT_DRAFT.type && viewModel.dataSource.actionType != TicketActions.TICKET_FORWARD.type) {
            addHappinessSignature(getReplySignature(viewModel.dataSource.signature, viewModel.dataSource.departmentId))
        } else ""
        val blockQuote = addBlockQuote(threadContent)
        return "$signature $blockQuote"
    }

    /**
     * Forum content gets no quote at all (""). The thread is wrapped in a blockquote with an "On
     * <time> <from> wrote" header only when the action is not EDIT_DRAFT, isTopicDeleted is true
     * or null, and a thread exists. Otherwise the raw content is returned.
     */
    private fun addBlockQuote(threadContent: String): String {
        return if (viewModel.dataSource.currentChannel != TicketChannel.FORUM.channel) {
            if(viewModel.dataSource.actionType != TicketActions.EDIT_DRAFT.type) {
                if(viewModel.dataSource.ticket?.channelRelatedInfo?.isTopicDeleted.orTrue()) {
                    if(viewModel.dataSource.thread != null) {
                        "<blockquote style=\"border-left: 1px dotted rgb(229, 229, 229); margin-left: 5px; padding-left: 5px;\">" +
                                "<div style=\"font-size:13px;font-family:Arial, Helvetica, Verdana, sans-serif;\">" +
                                "<div>---- On&nbsp;" + getCurrentDateTime(viewModel.dataSource.thread?.createdTime ?: "")+ "<b>&nbsp;" +  (viewModel.dataSource.thread?.from ?: "") + "&gt;&nbsp;</b> wrote ---- <br></div>" +
                                "</div>" + threadContent + "</blockquote>"
                    } else threadContent
                } else threadContent
            } else threadContent
        } else {
            ""
        }
    }

    /**
     * The link holder is used only when isTopicDeleted is true or null; otherwise the value is "".
     * The escaped dollar makes the placeholder a literal string. For example, "Thanks
     * ${Cases.Customer Happiness Rating}" has the placeholder replaced, while a signature without
     * it gets the link appended.
     */
    private fun addHappinessSignature(signature: String): String {
        val happiness = (viewModel.dataSource.ticket?.channelRelatedInfo?.isTopicDeleted).orTrue().ifElse({
            viewModel.dataSource.happiness?.linkHolder ?: ""
        }, { "" })
        return signature.contains("\${Cases.Customer Happiness Rating}").ifElse({
            signature.replace("\${Cases.Customer Happiness Rating}", happiness)
        }, {
            signature + happiness
        })
    }


    /**
     * The click handler matches on the item's display name, so these strings must equal the names
     * built in loadToggleBottom. An unmatched name only dismisses the sheet. Picking Email
     * switches to TICKET_REPLY_ALL.
     */
    private fun createBottomSheetItem(item: ZDActionItems): LinearLayout {
        val layout = layoutInflater.inflate(R.layout.action_item, null)  as LinearLayout
        layout.findViewById<ImageView>(R.id.icon).setImageDrawable(ContextCompat.getDrawable(requireContext(), item.drawable))
        layout.findViewById<TextView>(R.id.name).text = item.name
        layout.setOnClickListener {
            when(item.name) {
                "Email" -> {
                  viewModel.dataSource.actionType = TicketActions.TICKET_REPLY_ALL.type
                    loadQuickActions(TicketChannel.EMAIL.channel)
                }
                "Facebook" -> {
                    viewModel.dataSource.actionType = TicketActions.FACEBOOK.type
                    loadQuickActions(TicketChannel.FACEBOOK.channel)
                }
                "Twitter" -> {
                   viewModel.dataSource.actionType = TicketActions.TWITTER.type
                    loadQuickActions(TicketChannel.TWITTER.channel)
                }
                "Direct Message" -> {
                   viewModel.dataSource.actionType = TicketActions.TWITTER_DM.type
                    loadQuickActions(TicketChannel.TWITTER_DM.channel)
                }
            }
            bottomSheet.dismiss()
        }
        return layout
    }

    /**
     * Order matters here. currentChannel is set before rendering because renderThreadContent reads
     * it. Address-layout visibility is set before the send click runs its isShown check.
     * privateView and setSendText run last, against the final actionType. Forum adds no quick
     * actions.
     */
    private fun loadQuickActions(channel: String) {
        requireView().findViewById<LinearLayout>(R.id.quick_actions).removeAllViews()
       viewModel.dataSource.currentChannel = channel
        renderThreadContent(channel)
        if (channel == TicketChannel.FORUM.channel) {
            if(viewModel.dataSource.ticket?.channelRelatedInfo?.isTopicDeleted.orTrue())  {
                requireView().findViewById<ConstraintLayout>(R.id.address_layout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.address_layout).visibility = View.GONE
            }
        } else if (channel == TicketChannel.TWITTER.channel || channel == TicketChannel.TWITTER_DM.channel) {
            requireView().findViewById<ConstraintLayout>(R.id.address_layout).visibility = View.GONE
            addActions(requireView().findViewById<LinearLayout>(R.id.quick_actions), channel)
        } else if (channel == TicketChannel.FACEBOOK.channel) {
            requireView().findViewById<ConstraintLayout>(R.id.address_layout).visibility = View.GONE
            addActions(requireView().findViewById<LinearLayout>(R.id.quick_actions), channel)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.address_layout).visibility = View.VISIBLE
            val threadChannel = viewModel.dataSource.thread?.channel ?: ""
            // An email reply on a Twitter or Facebook thread also gets that channel's toggle icon,
            // so the user can switch back.
            if(threadChannel == TicketChannel.TWITTER.channel || threadChannel == TicketChannel.TWITTER_DM.channel || threadChannel == TicketChannel.FACEBOOK.channel) {
                addActions(requireView().findViewById<LinearLayout>(R.id.quick_actions), viewModel.dataSource.thread?.channel ?: "")
            }
            addActions(
                requireView().findViewById<LinearLayout>(R.id.quick_actions),
                "attachment"
            )
        }
            privateView()
            setSendText()
    }

    /**
     * Save closes the sheet and saves the current channel's content from the selected From
     * address. Nothing is saved when no From entry exists, and isSaved is not set here. Discard
     * sets isSaved so isContentChanged turns false, then tells the host to dismiss.
     */
    private fun saveDraftBottomSheet(){
        val layout = layoutInflater.inflate(R.layout.save_draft_layout, null) as ConstraintLayout
        val save = layout.findViewById<TextView>(R.id.save)
        val discard = layout.findViewById<TextView>(R.id.discard)
        save.setOnClickListener {
            bottomSheet.dismiss()
            viewModel.dataSource.fromAddressList.getOrNull(viewModel.dataSource.fromAddressIndex)?.let {
                viewModel.saveAsDraft(it.address, viewModel.dataSource.contentMap[viewModel.dataSource.currentChannel] ?: "" )
            }
        }
        discard.setOnClickListener {
            viewModel.dataSource.isSaved = true
            bottomSheet.dismiss()
            val callback = if(requireActivity() is ZDReplyInterface) activity as ZDReplyInterface else if(parentFragment is ZDReplyInterface) parentFragment as ZDReplyInterface else null
            callback?.onDismiss()
        }
        bottomSheet.setContentView(layout)
        bottomSheet.show()
    }
    /**
     * The label follows actionType. Forum and every non-social action show "send" only with the
     * mailSend permission, and "save and send" otherwise.
     */
    private fun setSendText() {
        val sendText = if (viewModel.dataSource.actionType== TicketActions.FORUMS.type) {
                (!getTicketPermission(viewModel.dataSource.permission).mailSend).ifElse({
                getString(R.string.zd_save_and_send)
            }, {
                getString(R.string.zd_send)
            })
            } else if (viewModel.dataSource.actionType== TicketActions.TWITTER.type) {
            getString(R.string.zd_post_tweet)
            } else if (viewModel.dataSource.actionType== TicketActions.TWITTER_DM.type) {
            getString(R.string.zd_twitter_dm)
            } else if (viewModel.dataSource.actionType== TicketActions.FACEBOOK.type) {
            getString(R.string.zd_post_comment)
            } else if (getTicketPermission(viewModel.dataSource.permission).mailSend) {
                getString(R.string.zd_send)
            } else {
                getString(R.string.zd_save_and_send)
            }
        requireView().findViewById<TextView>(R.id.send_and_close)?.text = sendText
    }

    /**
     * Converts the "tickets" entry of the profile's permission map into ZDTicketPermission by
     * serializing it to JSON with Gson and parsing it back. A missing profile or entry yields a
     * default-constructed permission, and each call parses again.
     */
    private fun getTicketPermission(profilePermission: ZDProfile?): ZDTicketPermission {
        var permission = ZDTicketPermission()
        profilePermission?.permissions?.entries?.forEach{
            if("tickets" == it.key) {
                val gson = Gson()
                permission = gson.fromJson(gson.toJson(it.value), ZDTicketPermission::class.java)
            }
        }
        return permission
    }

    /**
     * Same round trip as getTicketPermission, applied to the "comments" entry.
     */
    private fun getCommentermission(profilePermission: ZDProfile?): ZDCommentPermission {
        var permission = ZDCommentPermission()
        profilePermission?.permissions?.entries?.forEach{
            when(it.key) {
                "comments" -> {
                    val gson = Gson()
                    permission = gson.fromJson(gson.toJson(it.value), ZDCommentPermission::class.java)
                }
            }
        }
        return permission
    }

    /**
     * This view uses the id attachment_count, which showCountHint later finds through
     * requireView() to refresh the count. The click hands the host the live attachment list.
     */
    private fun addAttachmentAction(parent: LinearLayout) {
        val layout = LayoutInflater.from(context).inflate(R.layout.attachment_layout, parent, false) as ConstraintLayout
        val chipView = layout.findViewById<ImageView>(R.id.attachment_icon)
        val countView = layout.findViewById<TextView>(R.id.attachment_count)
        countView.text =  viewModel.dataSource.attachmentList.isNotEmpty().ifElse({
             "${viewModel.dataSource.attachmentList.size}"
        }, {
           ""
        })
        chipView.setImageResource(R.drawable.zd_ch_attachment)
        chipView.setOnClickListener {
            val callback = if(requireActivity() is ZDReplyInterface) activity as ZDReplyInterface else if(parentFragment is ZDReplyInterface) parentFragment as ZDReplyInterface else null
            callback?.openAttachment(viewModel.dataSource.attachmentList)

        }
        parent.addView(layout)
    }



    /**
     * The inflated ImageView is discarded for "attachment", which inflates its own layout, and for
     * unknown names, which add nothing. The Twitter and Facebook icons open the channel toggle
     * sheet.
     */
    private fun addActions(parent: LinearLayout, actionName: String) {
        val chipView = LayoutInflater.from(context).inflate(R.layout.image_view, parent, false) as ImageView
        if (actionName == TicketChannel.TWITTER.channel || actionName == TicketChannel.TWITTER_DM.channel)  {
            chipView.setImageResource(R.drawable.z_ch_reply_twitter)
            chipView.setOnClickListener {
                loadToggleBottom(chipView, actionName)
            }
            parent.addView(chipView)
        } else if (actionName == TicketChannel.FACEBOOK.channel)  {
            chipView.setImageResource(R.drawable.z_ch_facebook)
            chipView.setOnClickListener {
                loadToggleBottom(chipView, actionName)
            }
            parent.addView(chipView)
        } else if (actionName == "template")  {
            chipView.setImageResource(R.drawable.zd_ch_template)
            chipView.setOnClickListener(templateClickListener())
            parent.addView(chipView)
        } else if (actionName == "attachment")  {
            addAttachmentAction(parent)
        }  else if (actionName == "snippet")  {
            chipView.setImageResource(R.drawable.zd_ch_snippet)
            chipView.setOnClickListener(snippetClickListener())
            parent.addView(chipView)
        }
    }

    private fun loadToggleBottom(toggleView: ImageView, type: String) {
        val layout = layoutInflater.inflate(R.layout.reply_bottom_sheet, null) as LinearLayout
        // Email is always offered first. Twitter and DM add two entries, Facebook adds one, and
        // any other type offers only Email.
        val replyItems = ArrayList<ZDActionItems>().apply {
            add(ZDActionItems(R.drawable.z_ch_mail_replyview, "Email"))
            addAll(
                if (type == TicketChannel.TWITTER.channel || type == TicketChannel.TWITTER_DM.channel) {
                    arrayListOf(
                        ZDActionItems(R.drawable.z_ch_reply_twitter, "Twitter"),
                        ZDActionItems(R.drawable.z_ch_reply_twitter, "Direct Message")
                    )
                } else if (type == TicketChannel.FACEBOOK.channel) {
                    arrayListOf(ZDActionItems(R.drawable.z_ch_facebook, "Facebook"))
                } else arrayListOf()
            )
        }
        replyItems.forEach {
            layout.addView(createBottomSheetItem(it))
        }
        bottomSheet.setContentView(layout)
        bottomSheet.show()
    }

    /**
     * Requires the spinner's adapter to be the MailListAdapter set in loadMailAdapter. The
     * agent-name flag comes from dataSource.mailConfig, with null treated as false.
     */
    private fun loadMailAddress(mAddressList: ArrayList<ZDMailReplyAddress>){
        (requireView().findViewById<Spinner>(R.id.from).adapter as MailListAdapter)
            .setList(
                mAddressList,
                viewModel.dataSource.mailConfig?.agentNameInTicketReply.orFalse(),
                viewModel.dataSource.currentAgentName
            )
    }
}
