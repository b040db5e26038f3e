/*
 * Shows a ticket's conversations (threads, comments or both) in a RecyclerView, fetching them from
 * a view model in pages of 20 and passing user actions up to whichever host, the activity or the
 * parent fragment, implements ZDConversationInterface. The shared state is viewModel.dataSource.
 * onCreateView fills it from the saved-state bundle or the arguments, and onSaveInstanceState
 * writes it back with the adapter's current items. onActivityCreated then wires the list, scroll
 * paging and two LiveData observers: list results replace or extend the adapter, and action
 * results delete, add or update single items. Tapping an item's action opens a bottom sheet of
 * options, and onClickAction either notifies the host directly or first shows a confirmation
 * sheet.
 */
package com.zoho.desk.ticket.conversation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDConversationsList
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.bottomsheet.ZDBottomSheetAdapter
import com.zoho.desk.ticket.ticketdetail.confirmationDialog
import com.zoho.desk.ticket.utils.ZDBottomSheetItem
import com.zoho.desk.ticket.utils.triggerToast

class ZDConversationView : Fragment() {

    /**
     * Selects which list is shown; addOrUpdate accepts both thread and comment items when
     * CONVERSATION is current, while THREAD and COMMENT each accept only items of their own type.
     */
    enum class CONVERSATION {
        CONVERSATION,
        THREAD,
        COMMENT
    }
    companion object {
        @LayoutRes
        private val layoutId = R.layout.fragment_zdconversation
        /**
         * Read-only access to the layout resource that onCreateView inflates.
         */
        val layout: Int
            get() = layoutId

        /**
         * Create view using org id and ticket id
         * @param orgId
         * @param ticketId
         * @return ZDConversationView
         */
        fun create(orgId: String, ticketId: String): ZDConversationView {
            // Stores the ids in a fresh data source under the "dataSource" key, which
            // loadDataSource reads back whenever there is no saved state.
            return ZDConversationView().apply {
                arguments = bundleOf("dataSource" to ZDConversationDataSource().apply {
                    this.orgId = orgId
                    this.ticketId = ticketId
                })
            }
        }

        /**
         * Callback from the list adapter back into this fragment, so that item events reach the
         * bottom sheet and the host.
         */
        internal interface ZDActionInterface {
            fun onAction(conversation: ZDConversation, position: Int)
            fun onListItemModified(conversationType: String, action: String, status: String)
        }

        /**
         * Host contract; every callback is delivered to the activity if it implements this,
         * otherwise to the parent fragment if it does, otherwise dropped.
         */
        interface ZDConversationInterface {
            fun onItemChanged()
            fun onEmptyList()
            fun onFailed(exception: ZDBaseException)
            fun onAction(action: String, conversation: ZDConversation)
            fun onSuccess()
            fun onListItemModified(conversationType: String, action: String, status: String)
        }
    }

    /**
     * Built on first use with whatever object viewModel.dataSource holds at that moment, so it
     * must not be touched before loadDataSource has run in onCreateView; a later reassignment of
     * dataSource does not reach an adapter already built.
     */
    private val mAdapter: ZDConversationListAdapter by lazy {
        ZDConversationListAdapter(viewModel.dataSource,
                object : ZDActionInterface {
                    override fun onListItemModified(conversationType: String, action: String, status: String) {
                        (when {
                            requireActivity() is ZDConversationInterface -> activity
                            parentFragment is ZDConversationInterface -> parentFragment
                            else -> null
                        } as? ZDConversationInterface)?.onListItemModified(conversationType, action, status)
                    }

                    override fun onAction(conversation: ZDConversation, position: Int) {
                        // Item action taps open the options sheet for that conversation and its
                        // adapter position.
                        showBottomSheet(conversation, position)
                    }
                })
    }

    internal val viewModel: ZDConversationViewModel by lazy {
        // Scoped to this fragment, yet dataSource is still overwritten on every onCreateView call
        // from the bundle or the arguments.
        ViewModelProviders.of(this).get(ZDConversationViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        // Saved state takes priority, so a recreated fragment gets back the list it saved instead
        // of only the ids that create stored.
        if(state!=null) {
            loadDataSource(state)
        } else {
            loadDataSource(arguments)
        }
        val contextThemeWrapper: Context = ContextThemeWrapper(activity, R.style.ZDWhiteTheme)
        // Inflating with a cloned inflater applies ZDWhiteTheme to this layout regardless of the
        // host activity's theme.
        val themedInflater = inflater.cloneInContext(contextThemeWrapper)
        return themedInflater.inflate(layoutId, container, false)
    }

    private fun loadDataSource(bundle: Bundle?) {
        // A null bundle or a missing key both fall back to an empty default data source.
        viewModel.dataSource = (bundle?.getParcelable("dataSource") ?: ZDConversationDataSource())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.dataSource.apply {
            // Copies the adapter's items into the data source so they are parcelled with it.
            conversationList = mAdapter.conversationList
            // Clearing the LiveData value means an observer attached later receives null, which
            // setObserver ignores, instead of re-applying the last page on top of the restored
            // list.
            viewModel.conversationList.value = null
        }.also {
            outState.putParcelable("dataSource", it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The order matters: loadConversationList needs the created view and attaches the adapter
        // before setObserver can deliver any results to it.
        super.onActivityCreated(savedInstanceState)
        loadConversationList()
        setObserver()
    }

    /**
     * Set configuration
     * @param config
     * @see ZDConversationConfig
     */
    fun setConfig(config: ZDConversationConfig) {
        // Has an effect only when arguments already exist, as set by create, and only if it runs
        // before onCreateView reads them; otherwise the config is not applied.
        arguments?.apply {
            val dataSource = getParcelable<ZDConversationDataSource>("dataSource") ?: ZDConversationDataSource()
            dataSource.config = config
            arguments = bundleOf("dataSource" to dataSource)
        }
    }

    internal fun showBottomSheet(conversation: ZDConversation, position: Int) {
        val dialog = BottomSheetDialog(requireContext())
        val v = layoutInflater.inflate(R.layout.bottomsheet, null) as LinearLayout
        // Options come from the conversation and the ticket's abilities, with string ids resolved
        // through getString.
        composeOptions(conversation, viewModel.dataSource.config.ticketAbility) { getString(it) }.let {
            v.findViewById<RecyclerView>(R.id.scroll_view).apply {
                this.layoutManager = LinearLayoutManager(requireContext())
                this.adapter = ZDBottomSheetAdapter(it, null,
                        object : com.zoho.desk.ticket.utils.ZDActionInterface {
                            override fun onItemClick(item: ZDBottomSheetItem) {
                                // Only a ZDThreadDetail can count as having no recipient; any
                                // other conversation type is treated as having one.
                                val isEmailEmpty = when (conversation) {
                                    is ZDThreadDetail -> conversation.to.isNullOrEmpty()
                                    else -> false
                                }
                                // Sending a draft with no recipient is redirected to editing it,
                                // resending with no recipient only shows an error toast, and every
                                // other option is passed on unchanged.
                                if (isEmailEmpty && item.id == R.string.zd_send_draft) {
                                    onClickAction(R.string.zd_edit_draft,
                                            position, conversation)
                                } else if (isEmailEmpty && item.id == R.string.zd_resend_thread) {
                                    requireContext().triggerToast(getString(R.string.zd_something_went_wrong))
                                } else {
                                    onClickAction(item.id,
                                            position, conversation)
                                }
                                // The sheet closes after any option is chosen, whatever branch
                                // ran.
                                dialog.dismiss()
                            }
                        })
                this.adapter?.notifyDataSetChanged()
            }
        }

        with(dialog) {
            setContentView(v)
            // Once shown, the sheet's container is forced to half-expanded; the !! throws if the
            // dialog has no design_bottom_sheet view.
            setOnShowListener { d ->
                BottomSheetBehavior.from((d as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)!!).apply {
                    this.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                }
            }
            show()
        }
    }


    /**
     * A new dialog for each confirmation, kept separate from the options sheet that was just
     * dismissed.
     */
    private fun getBottomSheet() = BottomSheetDialog(requireContext())

    /**
     * Maps the chosen option's string resource to its behaviour; the host receives actionMap's
     * type for that id, or "" when the id has no entry.
     */
    private fun onClickAction(@StringRes actionId: Int, position: Int, conversation: ZDConversation) {
        when (actionId) {
            // Confirmation built by viewModel.onDiscardDraft with cancel and delete labels; its
            // first lambda notifies the host, the second closes this sheet, and the third supplies
            // the conversation.
            R.string.zd_delete_thread -> {
                getBottomSheet().apply {
                    confirmationDialog(this@ZDConversationView.layoutInflater,
                            this,
                            viewModel.onDiscardDraft(getString(R.string.zd_cancel),
                                    getString(R.string.zd_delete),
                                    getString(R.string.zd_delete_thread_confirmation_info),
                                    {
                                        (when {
                                            requireActivity() is ZDConversationInterface -> activity
                                            parentFragment is ZDConversationInterface -> parentFragment
                                            else -> null
                                        } as? ZDConversationInterface)?.onAction(actionMap[actionId]?.type
                                                ?: "", conversation)
                                    },
                                    {
                                        dismiss()
                                    },
                                    {
                                        conversation
                                    }),
                            {
                                // The last argument to confirmationDialog returns at once and does
                                // nothing.
                                return@confirmationDialog
                            }
                    )
                }
            }
            // Same flow as deleting a thread, but with the discard label and the same confirmation
            // text.
            R.string.zd_discard_draft -> {
                getBottomSheet().apply {
                    confirmationDialog(this@ZDConversationView.layoutInflater,
                            this,
                            viewModel.onDiscardDraft(getString(R.string.zd_cancel),
                                    getString(R.string.zd_discard),
                                    getString(R.string.zd_delete_thread_confirmation_info),
                                    {
                                        (when {
                                            requireActivity() is ZDConversationInterface -> activity
                                            parentFragment is ZDConversationInterface -> parentFragment
                                            else -> null
                                        } as? ZDConversationInterface)?.onAction(actionMap[actionId]?.type
                                                ?: "", conversation)
                                    },
                                    {
                                        dismiss()
                                    },
                                    {
                                        conversation
                                    }),
                            {
                                return@confirmationDialog
                            }
                    )
                }
            }
            // Sending and resending notify the host first, then hand the conversation's first
            // action whose method is "POST" to sendDraft; the conversation must be a
            // ZDThreadDetail with at least one such action, or the cast or first() throws.
            R.string.zd_resend_thread,
            R.string.zd_send_draft -> {
                (when {
                    requireActivity() is ZDConversationInterface -> activity
                    parentFragment is ZDConversationInterface -> parentFragment
                    else -> null
                } as? ZDConversationInterface)?.onAction(actionMap[actionId]?.type
                        ?: "", conversation)
                with((conversation as ZDThreadDetail).actions.filter { it.method == "POST" }.first()
                ) {
                    viewModel.sendDraft(conversation, this)
                }
            }
            // Comment deletion goes through viewModel.onDeleteComment with a string resolver, the
            // conversation, a host-notify lambda and a dismiss lambda.
            R.string.zd_delete -> {
                getBottomSheet().apply {
                    confirmationDialog(this@ZDConversationView.layoutInflater,
                            this,
                            viewModel.onDeleteComment({ getString(it) },
                                    conversation,
                                    {
                                        (when {
                                            requireActivity() is ZDConversationInterface -> activity
                                            parentFragment is ZDConversationInterface -> parentFragment
                                            else -> null
                                        } as? ZDConversationInterface)?.onAction(actionMap[actionId]?.type
                                                ?: "", conversation)
                                    },
                                    {
                                        dismiss()
                                    }),
                            {
                                return@confirmationDialog
                            }
                    )
                }
            }
            R.string.zd_edit -> {
                (when {
                    // Editing needs no confirmation, so the host is notified directly.
                    requireActivity() is ZDConversationInterface -> activity
                    parentFragment is ZDConversationInterface -> parentFragment
                    else -> null
                } as? ZDConversationInterface)?.onAction(actionMap[actionId]?.type
                        ?: "", conversation)
            }
            else -> {
                (when {
                    // Any option not matched above goes straight to the host, typed through
                    // actionMap.
                    requireActivity() is ZDConversationInterface -> activity
                    parentFragment is ZDConversationInterface -> parentFragment
                    else -> null
                } as? ZDConversationInterface)?.onAction(actionMap[actionId]?.type
                        ?: "", conversation)
            }

        }
    }

    /**
     * Add or update the conversation list
     * @param conversation
     * @see ZDConversation
     */
    fun addOrUpdateList(conversation: ZDConversation) {
        // Public entry point for the host; the same type filtering applies as for action results
        // from the view model.
        addOrUpdate(conversation)
    }

    fun deleteConversation(conversation: ZDConversation) {
        // Any type other than "thread" is treated as a comment when the toast text is chosen.
        mAdapter.deleteConversation(conversation)
        requireContext().triggerToast(getString(if (conversation.type == "thread") R.string.zd_ticket_thread_discard else R.string.zd_ticket_comment_delete))
    }

    private fun setObserver() {
        with(viewModel.conversationList) {
            observe(viewLifecycleOwner, object : Observer<ZDConversationViewModel.ConversationResult?> {
                override fun onChanged(it: ZDConversationViewModel.ConversationResult?) {
                    // Data takes priority over an exception; a null result, such as the one left
                    // by onSaveInstanceState, matches neither branch and is ignored.
                    if (it?.result?.data != null) {

                        val conversation = (it.result!!.data as ZDConversationsList)
                        ((when {
                            requireActivity() is ZDConversationInterface -> activity
                            parentFragment is ZDConversationInterface -> parentFragment
                            else -> null
                        } as? ZDConversationInterface)?.onSuccess())

                        mAdapter.apply {
                            isLoading = false
                            // Paging continues only when a full page came back: 20 items sets
                            // showLoader true, 13 sets it false and stops onScroll from requesting
                            // more.
                            showLoader = conversation.data.size == 20
                            // A start position of 1 marks a first page, which replaces the list
                            // and scrolls to the top; any later page is appended.
                            if (it.from == 1) {
                                loadConversation(conversation.data)
                                requireView().findViewById<RecyclerView>(R.id.conversation_list).smoothScrollToPosition(0)
                            } else {
                                updateConversationList(conversation.data)
                            }
                            // Emptiness is checked after merging, so an empty later page does not
                            // report onEmptyList while earlier items remain.
                            if (conversationList.isEmpty()) {
                                ((when {
                                    requireActivity() is ZDConversationInterface -> activity
                                    parentFragment is ZDConversationInterface -> parentFragment
                                    else -> null
                                } as? ZDConversationInterface)?.onEmptyList())
                            }
                        }
                    } else if (it?.result?.exception != null) {
                        ((when {
                            // The exception is passed to the host unchanged.
                            requireActivity() is ZDConversationInterface -> activity
                            parentFragment is ZDConversationInterface -> parentFragment
                            else -> null
                        } as? ZDConversationInterface)?.onFailed(it.result!!.exception!!))
                    }
                }

            })
        }

        // Handles single-item results: "DELETE" removes the item and "POST" adds or updates it,
        // while any other action only reaches the thread check below.
        viewModel.conversationAction.observe(viewLifecycleOwner, object : Observer<ZDConversationAction?> {
            override fun onChanged(it: ZDConversationAction?) {
                (it ?: return).apply {
                    when (action) {
                        "DELETE" -> {
                            deleteConversation(it.conversation)
                        }
                        "POST" -> {
                            addOrUpdate(it.conversation)
                        }
                    }
                    // The host is told about changes to threads only, not to comments.
                    if (it.conversation.type == "thread") {
                        ((when {
                            requireActivity() is ZDConversationInterface -> activity
                            parentFragment is ZDConversationInterface -> parentFragment
                            else -> null
                        } as? ZDConversationInterface)?.onItemChanged())
                    }
                }
            }
        })
    }

    private fun addOrUpdate(conversation: ZDConversation) {
        // Anything whose type is not exactly "thread" is treated as a comment.
        val conversationType = if (conversation.type == "thread") CONVERSATION.THREAD else CONVERSATION.COMMENT
        // Items that don't fit the current filter only update the adapter's counts; for example,
        // with COMMENT selected a new thread reaches countUpdate and is not inserted into the
        // list.
        if (viewModel.dataSource.currentType == CONVERSATION.CONVERSATION || viewModel.dataSource.currentType == conversationType) {
            // Matching is by id, so an item already shown is replaced in place rather than added
            // twice.
            if (mAdapter.conversationList.any { it.id == conversation.id }) {
                mAdapter.updateConversation(conversation)
                requireContext().triggerToast(getString(if (conversation.type == "thread") R.string.zd_ticket_thread_update else R.string.zd_ticket_comment_update))
            } else {
                // Scrolls to the top before inserting, where the new item is expected to appear.
                requireView().findViewById<RecyclerView>(R.id.conversation_list).smoothScrollToPosition(0)
                mAdapter.addConversation(conversation)
                requireContext().triggerToast(getString(if (conversation.type == "thread") R.string.zd_ticket_thread_add else R.string.zd_ticket_comment_add))
            }
        } else {
            mAdapter.countUpdate(conversation)
        }
    }

    private fun loadConversationList() {
        with(requireView().findViewById<RecyclerView>(R.id.conversation_list)) {
            this.isNestedScrollingEnabled = true
            this.layoutManager = LinearLayoutManager(context)
            this.setHasFixedSize(true)
            // Keeps up to 500 off-screen item views cached instead of rebinding them.
            this.setItemViewCacheSize(500)
            this.isDrawingCacheEnabled = true
            this.adapter = mAdapter
        }
        // Restored items are shown at once, before any fetch result arrives.
        mAdapter.loadConversation(viewModel.dataSource.conversationList)
        onScroll()
        // May skip the network entirely; see getConversation.
        getConversation(viewModel.dataSource.currentType)
    }

    /**
     * Get conversation using conversation type
     * @param type
     * @see CONVERSATION
     */
    fun getConversation(type: CONVERSATION) {
        // Fetches only when the data source holds no items or the type changes. For example, a
        // restored list of 35 threads with THREAD requested just reports onSuccess, while
        // switching to COMMENT stores the new type and requests position 1 with a page of 20.
        if (viewModel.dataSource.conversationList.isEmpty() || viewModel.dataSource.currentType != type) {
            viewModel.dataSource.currentType = type
            when (type) {
                CONVERSATION.CONVERSATION -> {
                    viewModel.getConversation(1, 20)
                }
                CONVERSATION.THREAD -> {
                    viewModel.getThreadList(1, 20)
                }
                CONVERSATION.COMMENT -> {
                    viewModel.getComment(1, 20)
                }
            }
        } else {
            ((when {
                requireActivity() is ZDConversationInterface -> activity
                parentFragment is ZDConversationInterface -> parentFragment
                else -> null
            } as? ZDConversationInterface)?.onSuccess())
        }
    }

    fun isConversationEmpty(): Boolean {
        // Reads the adapter's list, which can differ from the data source's copy between saves.
        return mAdapter.conversationList.isEmpty()
    }

    private fun onScroll() {
        requireView().findViewById<RecyclerView>(R.id.conversation_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Upward scrolls are ignored while a page is loading.
                if (dy < 0 && mAdapter.isLoading)
                    return

                val visibleItemCount = recyclerView.childCount
                // Worked example: 41 adapter items give totalItemCount 40; with 8 child views and
                // first visible position 27, 40 - 8 = 32 <= 27 + 6 = 33, so a load triggers and
                // asks for position 41.
                val totalItemCount = (recyclerView.layoutManager?.itemCount ?: 0) - 1
                val pastVisibleItems = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                // Loading starts once the visible window comes within 6 rows of the end.
                if (totalItemCount - visibleItemCount <= pastVisibleItems + 6) {
                    // Near the end of the list
                    if (!mAdapter.isLoading && mAdapter.showLoader) {
                        mAdapter.apply {
                            // Setting isLoading before the request stops later scroll events from
                            // firing duplicate requests; the list observer clears it when data
                            // arrives.
                            isLoading = true
                            notifyDataSetChanged()
                        }
                        // The next page uses the same type filter as the list already shown,
                        // starting just past the current items.
                        when (viewModel.dataSource.currentType) {
                            CONVERSATION.CONVERSATION -> {
                                viewModel.getConversation(totalItemCount + 1, 20)
                            }
                            CONVERSATION.THREAD -> {
                                viewModel.getThreadList(totalItemCount + 1, 20)
                            }
                            CONVERSATION.COMMENT -> {
                                viewModel.getComment(totalItemCount + 1, 20)
                            }
                        }
                    }
                }
            }
        })
    }
}
