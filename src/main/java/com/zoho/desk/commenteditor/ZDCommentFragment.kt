/*
 * A fragment that hosts a rich-text editor for writing a new ticket comment or editing an existing
 * one, with @-mention suggestions, a privacy checkbox and an attachment count. Its state lives in
 * a ZDCommentDataSource held by the fragment-scoped view model, and it moves from the create()
 * arguments or saved state into the view model in onCreateView, and back out in
 * onSaveInstanceState. Editor callbacks write content into that state and trigger create or update
 * calls. LiveData observers return the saved comment or error to whichever host implements
 * ZDCommentInterface: the activity first, then the parent fragment.
 */
package com.zoho.desk.commenteditor

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.zoho.desk.richtexteditor.EditorListener
import com.zoho.desk.richtexteditor.ZDMentionedName
import com.zoho.desk.richtexteditor.ZDRichTextEditor

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ZDCommentFragment:Fragment() {


    /**
     * Scoped to this fragment, so the same view model and its dataSource are kept across
     * configuration changes; lazy, so it is first resolved when onCreateView loads the data
     * source.
     */
    internal val viewModel:ZDCommentViewModel by lazy {
        ViewModelProviders.of(this).get(ZDCommentViewModel::class.java)
    }

    /**
     * Handles a tap on a suggestion row, whose tag holds the ZDMentionedName. It closes the
     * suggestion list, clears it, and inserts the name as an agent or team mention; any other type
     * only closes the list.
     */
    private var onClick = View.OnClickListener {
        val name = it?.tag as ZDMentionedName
        requireView().findViewById<RecyclerView>(R.id.at_mention_list).visibility =  View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.quick_actions).visibility =  View.VISIBLE
        clearAgentList()
        val editor = requireView().findViewById<ZDRichTextEditor>(R.id.comment_editor)
        editor?.let { editor ->
            if(name.type == "agent"){
                editor.addMentionedAgent(name)
            }
            else if(name.type == "TEAM"){
                editor.addMentionedTeam(name)
            }
        }
    }

    /**
     * Lazy because it reads viewModel.dataSource.orgId, which is only set once onCreateView has
     * run; loadViews is where it is first touched.
     */
    private val agentAdapter by lazy {
        AtMentionAdapter(viewModel.dataSource.orgId, onClick)
    }

    companion object {

        private val layoutId = R.layout.fragment_zdcomment_view

        /**
         * Implemented by the host activity or parent fragment to receive the saved comment,
         * requests to open the attachment list, and errors.
         */
        interface ZDCommentInterface{
            fun setResultBack(comment:ZDTicketConversationComment?)
            fun openAttachment(attachmentList: ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>)
            fun onError(exception:ZDBaseException)
        }


        /**
         * Packs the three ids into a ZDCommentDataSource under the "dataSource" key, which
         * loadDataSource and editComment later read back.
         */
        fun create(orgId:String,departmentId:String,ticketId:String):ZDCommentFragment{
            val fragment = ZDCommentFragment()
            fragment.arguments = Bundle().apply {
                val dataSrc = ZDCommentDataSource()
                dataSrc.orgId = orgId
                dataSrc.ticketId = ticketId
                dataSrc.departmentId = departmentId
                putParcelable("dataSource",dataSrc)
            }
            return fragment
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Saved state wins over the arguments, so content, privacy and attachments changed before
        // a recreation are restored instead of the initial values. Loading happens before
        // inflation because loadViews and agentAdapter read dataSource.
        if(savedInstanceState != null){
            loadDataSource(savedInstanceState)
        }else{
            loadDataSource(arguments)
        }
        return inflater.inflate(layoutId,container,false)
    }

    private fun loadDataSource(bundle:Bundle?){
        // A missing bundle or key falls back to an empty data source.
        val source = bundle?.getParcelable<ZDCommentDataSource>("dataSource")
        viewModel.dataSource = source ?: ZDCommentDataSource()
    }

    /**
     * Only rewrites the arguments, so it takes effect only when called after create() and before
     * onCreateView reads them; with no arguments it does nothing. Each existing attachment is
     * copied with progress 100 and SUCCESS status, so it counts as already uploaded.
     */
    fun editComment(comment:ZDTicketConversationComment){
        val args = arguments
        if(args != null){
           val dataSource = args
                    .getParcelable<ZDCommentDataSource>("dataSource") ?: ZDCommentDataSource()
            dataSource.let {
                it.comment = comment
                it.actionType = "EDIT_COMMENT"
                comment.attachments.forEach { attach ->
                    val dataSrcAttach = ZDAttachment()
                    dataSrcAttach.isPublic = attach.isPublic
                    dataSrcAttach.size = attach.size
                    dataSrcAttach.name = attach.name
                    dataSrcAttach.id = attach.id
                    dataSrcAttach.href = attach.href
                    dataSrcAttach.creatorId = attach.creatorId
                    dataSrcAttach.createdTime = attach.createdTime
                    dataSrcAttach.currentUploadProgress = 100
                    dataSrcAttach.uploadStatus = UPLOAD_STATUS.SUCCESS
                    it.attachmentList.add(dataSrcAttach)
                }
            }
            // The new bundle holds only the "dataSource" entry, the one key create() puts there.
            arguments = Bundle().apply {
                putParcelable("dataSource" ,dataSource)
            }
        }
    }

    /**
     * Order matters here: loadViews attaches the adapter before observers can push suggestions,
     * and the editor and checkbox are filled from dataSource before the click handlers that change
     * it are set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadViews()
        viewModel.getTeam()
        renderCommentEditor(viewModel.dataSource.comment)
        val check = requireView().findViewById<CheckBox>(R.id.visibility)
        check.isChecked = viewModel.dataSource.isPrivate
        setObservers()
        clickEvent()
        showCountHint(viewModel.dataSource.attachmentList)
    }

    private fun loadViews(){
        // With action type "COMMENT" the button reads send and the privacy checkbox is shown. Any
        // other type, such as "EDIT_COMMENT", shows save and hides the checkbox, so privacy can't
        // be changed while editing.
        requireView().findViewById<TextView>(R.id.send).text = getString(if(viewModel.dataSource.actionType == "COMMENT") R.string.zd_send else R.string.zd_save)
        requireView().findViewById<CheckBox>(R.id.visibility).visibility = if(viewModel.dataSource.actionType == "COMMENT") View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.at_mention_list).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.at_mention_list).adapter = agentAdapter
    }

    private fun setObservers(){
            // The suggestion list and the quick-action bar are always toggled opposite to each
            // other. A null value, set by clearAgentList, is skipped, so the views keep whatever
            // the caller last set.
            viewModel.mAgentList.observe(viewLifecycleOwner, Observer {
                it?.let {
                    requireView().findViewById<RecyclerView>(R.id.at_mention_list).visibility = if(it.nameList.isNullOrEmpty()) View.GONE else View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.quick_actions).visibility = if(it.nameList.isNullOrEmpty()) View.VISIBLE else View.GONE
                    (requireView().findViewById<RecyclerView>(R.id.at_mention_list).adapter as AtMentionAdapter).setAgentList(it.nameList)
                }
            })

            // The returned entity is tagged with type "comment" before it is handed to the host;
            // if neither the activity nor the parent fragment implements the interface, the result
            // is dropped.
            viewModel.newComment.observe(viewLifecycleOwner, Observer {
                it?.let { entity ->
                    entity.type = "comment"
                    val listener = if(requireActivity() is ZDCommentInterface){
                        requireActivity() as ZDCommentInterface
                    }else{
                        if(parentFragment is ZDCommentInterface){
                            parentFragment as ZDCommentInterface
                        }else{
                            null
                        }
                    }
                    listener?.setResultBack(entity)
                }
            })

            // The error is always shown as a toast, and is also forwarded when a host implements
            // the interface.
            viewModel.onError.observe(viewLifecycleOwner, Observer {
                it?.let { exc ->
                    Toast.makeText(context, exc.details, Toast.LENGTH_SHORT).show()
                    val listener = if(requireActivity() is ZDCommentInterface){
                        requireActivity() as ZDCommentInterface
                    }else{
                        if(parentFragment is ZDCommentInterface){
                            parentFragment as ZDCommentInterface
                        }else{
                            null
                        }
                    }
                    listener?.onError(exc)
                }
            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by loadDataSource in onCreateView when the fragment is recreated.
        outState.putParcelable("dataSource", viewModel.dataSource)
    }

    private fun clearAgentList(){
        viewModel.mAgentList.value = null
    }

    private fun getParsedData(comment:ZDTicketConversationComment):String{
        val builder = StringBuilder(comment.content)
        // Replace from the last mention backwards so earlier offsets stay valid
        if(comment.mention.size > 1){
            comment.mention.sortByDescending {
                it["offSet"].toString().toInt()
            }
        }
        comment.mention.forEach { map ->
            val type = map["type"].toString()
            val offSet = map["offSet"].toString().toIntOrNull() ?: 0
            val length = map["length"].toString().toIntOrNull() ?: 0
            val end = offSet + length
            var agentId = ""
            val name = when (type) {
                "TEAM" -> {
                    agentId = map["id"].toString()
                    map["name"].toString()
                }
                "AGENT" -> {
                    agentId = map["zuid"].toString()
                    "${map["firstName"] ?: ""} ${map["lastName"] ?: ""}".trim()
                }
                else -> {
                    ""
                }
            }
            // htmlEncode escapes quotes, angle brackets and ampersands, so a name or id cannot end
            // the single-quoted attribute or the tag.
            val encodedType = TextUtils.htmlEncode(type)
            val encodedId = TextUtils.htmlEncode(agentId)
            val encodedName = TextUtils.htmlEncode(name)
            builder.replace(offSet, end
                    , "<desk class='deskMobile' type-attr='" + encodedType + "' id-attr='" + encodedId + "'" +
                    " name-attr='" + encodedName + "'" +
                    " ondblclick='onBackPressed()' style='color: blue;'> " + encodedName + "</desk><div>&nbsp</div>")
        }
        return builder.toString()
    }

    /**
     * Loads the parsed HTML into the editor and wires its callbacks to dataSource and the view
     * model.
     */
    private fun renderCommentEditor(comment:ZDTicketConversationComment){
        val editor = requireView().findViewById<ZDRichTextEditor>(R.id.comment_editor)
        editor.setThreadContent(getParsedData(comment),true)
        editor.setOnEditListener(object : EditorListener {
            override fun validateThreadContent(str: String) {
            }

            override fun reply(reply: String, isFromWeb: Boolean) {
                // An empty reply only shows a toast. "COMMENT" creates a comment with the chosen
                // privacy, while "EDIT_COMMENT" updates by comment id without a privacy value. Any
                // other action type only stores the content.
                if(reply.isNotEmpty()){
                    viewModel.dataSource.comment.content = reply
                    if(viewModel.dataSource.actionType == "COMMENT"){
                        viewModel.createComment(viewModel.dataSource.isPrivate, viewModel.dataSource.comment.content, viewModel.dataSource.attachmentList)
                    }
                    else if(viewModel.dataSource.actionType == "EDIT_COMMENT"){
                        viewModel.updateComment(viewModel.dataSource.comment.id, viewModel.dataSource.comment.content,viewModel.dataSource.attachmentList)
                    }
                }else{
                    Toast.makeText(editor.context, getString(R.string.zd_comment_not_empty), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onContentChanged(reply: String) {
                // Keeps dataSource in step with each edit, so onSaveInstanceState preserves unsent
                // text.
                viewModel.dataSource.comment.content = reply
            }


            override fun saveDraft(html: String) {
            }

            override fun editDraft(from: String) {
            }

            override fun atMentioned(name: String) {
                // A trailing non-breaking space marks a finished mention token, so the list is
                // hidden. The view change is posted back on the main thread, and the view null
                // check skips it if the fragment's view is gone by then. Otherwise the name, minus
                // any "@", is sent to the search subject, which is nullable.
                if(name.endsWith("\u00a0",true)){
                    CompositeDisposable().add(
                            Observable.just(1)
                                    .map {
                                    }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        if (view == null) return@subscribe
                                        requireView().findViewById<RecyclerView>(R.id.at_mention_list).visibility =  View.GONE
                                        requireView().findViewById<ConstraintLayout>(R.id.quick_actions).visibility =  View.VISIBLE
                                    }
                    )
                }else {
                    viewModel.mentionedUserSubject?.onNext(name.replace("@", ""))
                }
            }

            override fun onEnterKey() {
            }

        })
    }

    private fun clickEvent(){
        // The button only asks the editor for its HTML; the returned value is not used here.
        requireView().findViewById<TextView>(R.id.send).setOnClickListener {
            val editor = requireView().findViewById<ZDRichTextEditor>(R.id.comment_editor)
            editor?.getHtmlContent()
        }

        requireView().findViewById<CheckBox>(R.id.visibility).setOnClickListener {
            // The checkbox writes straight into dataSource, which is what createComment reads.
            viewModel.dataSource.isPrivate = (it as CheckBox).isChecked
        }

        // Hands the current attachment list to the host, which may return a changed one through
        // setAttachmentList.
        requireView().findViewById<ImageView>(R.id.attachments).setOnClickListener {
            val listener = if(requireActivity() is ZDCommentInterface){
                requireActivity() as ZDCommentInterface
            }else{
                if(parentFragment is ZDCommentInterface){
                    parentFragment as ZDCommentInterface
                }else{
                    null
                }
            }
            listener?.openAttachment(viewModel.dataSource.attachmentList)
        }
    }

    /**
     * Replaces the stored list and refreshes the badge; showCountHint uses requireView, so this
     * needs the fragment's view to exist.
     */
    fun setAttachmentList(attachmentList:ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>){
        viewModel.dataSource.attachmentList = attachmentList
        showCountHint(attachmentList)
    }

    private fun showCountHint(list:ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>){
        // For example, three attachments show "3", while an empty list shows blank text instead of
        // "0".
        val count = list.size
        val view = requireView().findViewById<TextView>(R.id.attachment_count)
        if(list.isNotEmpty()){
            view?.text = count.toString()
        }else{
            view?.text = ""
        }
    }

    private fun popAttachment(){
        // The flag is stored in dataSource, so it is saved along with the rest of the state.
        requireView().findViewById<RelativeLayout>(R.id.wrapper)?.visibility = View.GONE
        viewModel.dataSource.attachmentVisibility = false
    }

}
