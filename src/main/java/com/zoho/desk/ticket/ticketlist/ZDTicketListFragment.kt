/*
 * Shows a themed, paged ticket list. A fragment-scoped view model holds a parcelable data source
 * (org id, config and the ticket list), which onCreateView restores from saved state or from
 * arguments. onActivityCreated then wires the RecyclerView, swipe-to-refresh and scroll paging,
 * and observes the view model's result and failure streams. A result whose from equals
 * config.from, or one that arrives during a refresh, replaces the list; any other result is
 * announced as an inserted range. The host activity, or failing that the parent fragment, is told
 * of each outcome through onAction.
 */
package com.zoho.desk.ticket.ticketlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.tickets.ZDTicket
import com.zoho.desk.ticket.R
import com.zoho.desk.ticket.utils.ZDTicketListConfig
import com.zoho.desksdkui.BaseFragment

class ZDTicketListFragment : BaseFragment() {

    /**
     * Every getDataSource call assumes loadDataSource has already run in onCreateView, so nothing
     * below may touch the view model before then.
     */
    private val viewModel : ZDTicketListViewModel by lazy {
        ViewModelProviders.of(this).get(ZDTicketListViewModel::class.java)
    }

    /**
     * The adapter gets the data source's own ticketList instance, which is why the observer clears
     * and refills that list in place. The listener is the activity if it implements the interface,
     * else the parent fragment, else null.
     */
    private val listAdapter : ZDTicketListAdapter by lazy {
        ZDTicketListAdapter(viewModel.getDataSource().orgId, viewModel.getDataSource().ticketList,
            if(requireActivity() is ZDTicketListInterface){
                activity as ZDTicketListInterface
            } else if(parentFragment is ZDTicketListInterface){
                parentFragment as ZDTicketListInterface
            } else null)
    }

    /**
     * The setter copies the value into the arguments when they exist, so a later onCreateView,
     * which reads "style" back, keeps it.
     */
    var style = R.style.ZDWhiteTheme
        set(value) {
            field = value
            if(arguments != null) arguments!!.putInt("style",value)
        }

    companion object{

        private val layoutId = R.layout.fragment_ticket_list

        val layout : Int
            get() {
                return layoutId
            }

        /**
         * Only orgId is set; every other data source field keeps its default until setConfig or a
         * restore changes it.
         */
        fun create(orgId : String) : ZDTicketListFragment{
            val fragment = ZDTicketListFragment()
            val dataSource = ZDTicketListDataSource()
            dataSource.orgId = orgId
            val bundle = Bundle()
            bundle.putParcelable("dataSource",dataSource)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * onAction receives "loadInitial", "emptyList", "loadAfter" or "failed" from setObserver.
         */
        interface ZDTicketListInterface {
            fun onListItemUpdated(ticket: ZDTicket)
            fun onListItemDeleted(ticket: ZDTicket)
            fun onClick(ticket: ZDTicket)
            fun onAction(status: String)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Saved state wins over the arguments; if neither holds "style", the current field value
        // stays, for example the ZDWhiteTheme default.
        style = (savedInstanceState ?: arguments)?.getInt("style", style) ?: style
        if(savedInstanceState != null) {
            loadDataSource(savedInstanceState)
        } else loadDataSource(arguments)
        // The cloned inflater applies the chosen theme only to this layout, not to the activity.
        val customInflater = inflater.cloneInContext(ContextThemeWrapper(activity, style))
        return customInflater.inflate(layoutId, container, false)
    }

    private fun loadDataSource(bundle: Bundle?) {
        // A null bundle or a missing key falls back to a new, empty data source.
        viewModel.setDataSource(bundle?.getParcelable("dataSource") ?: ZDTicketListDataSource())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the live data source with its fetched tickets lets onActivityCreated skip the
        // first fetch after recreation, because ticketList is then not empty.
        outState.putParcelable("dataSource", viewModel.getDataSource())
        outState.putInt("style",style)
    }

    fun setConfig(config: ZDTicketListConfig){
        // The arguments copy carries the config to a later onCreateView; once the fragment is
        // added, the live data source is also changed and the list is fetched again.
        val dataSource = arguments?.getParcelable<ZDTicketListDataSource>("dataSource") ?: ZDTicketListDataSource()
        dataSource.config = config
        arguments?.putParcelable("dataSource", dataSource)
        if(isAdded) {
            viewModel.getDataSource().config = config
            resetList()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadViews()
        addScrollListener()
        setObserver()
        if(viewModel.getDataSource().ticketList.isEmpty()) {
            viewModel.getTicketList(viewModel.getDataSource().config.from)
        }
    }

    override fun onNetworkChange(status: Boolean) {}

    private fun resetList() {
        // Fetching from config.from makes the observer treat the result as a full replacement.
        viewModel.getTicketList(viewModel.getDataSource().config.from)
    }

    fun updateTicketList(ticket: ZDTicket) {
        listAdapter.updateTicketItem(ticket)
    }

    fun deleteTicketList(ticket: ZDTicket) {
        listAdapter.deleteTicketItem(ticket)
    }

    private fun loadViews() {
        requireView().findViewById<RecyclerView>(R.id.ticket_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = listAdapter
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            resetList()
        }
    }

    private fun setObserver(){
        viewModel.getTicketList().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            it?.run {
                listAdapter.isLoading = false
                // Paging stays on only when a page reaches maxLimit. With a maxLimit of 20, a page
                // of 20 keeps showLoader true, while a page of 12 ends paging.
                listAdapter.showLoader = list.size >= viewModel.maxLimit
                // A refresh in progress or a first page clears and refills the shared list and
                // scrolls to the top. Any other page only reports the range from..from+size to the
                // adapter.
                if(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing || from == viewModel.getDataSource().config.from){
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                    viewModel.getDataSource().ticketList.clear()
                    viewModel.getDataSource().ticketList.addAll(list)
                    listAdapter.notifyDataSetChanged()
                    requireView().findViewById<RecyclerView>(R.id.ticket_list).smoothScrollToPosition(0)
                } else {
                    listAdapter.notifyItemRangeInserted(from, list.size)
                }
                // The empty-state text appears only for an empty first page; an empty later page
                // hides it.
                if(list.isEmpty() && from == viewModel.getDataSource().config.from) {
                    requireView().findViewById<TextView>(R.id.info).text = getString(R.string.zd_on_ticket_available)
                    requireView().findViewById<TextView>(R.id.info).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.info).visibility = View.GONE
                }
                (if(requireActivity() is ZDTicketListInterface){
                    // The listener is looked up the same way as for the adapter. The action is
                    // loadInitial for a first page, emptyList for an empty later page, and
                    // loadAfter otherwise.
                    activity as ZDTicketListInterface
                } else if(parentFragment is ZDTicketListInterface){
                    parentFragment as ZDTicketListInterface
                } else null)?.onAction(if(from == viewModel.getDataSource().config.from) "loadInitial"
                else if(list.isEmpty()) "emptyList"
                else "loadAfter")
            // Reached when there is no result or no listener was notified
            } ?: requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(false)

        })
        viewModel.getOnListFailure().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Only a ZDBaseException message is shown; any other error, or a null message, gets
            // the generic string.
            Toast.makeText(context, ((it as? ZDBaseException)?.message ?: getString(R.string.zd_something_went_wrong)), Toast.LENGTH_SHORT).show()
            (if(requireActivity() is ZDTicketListInterface){
                activity as ZDTicketListInterface
            } else if(parentFragment is ZDTicketListInterface){
                parentFragment as ZDTicketListInterface
            } else null)?.onAction("failed")
        })
    }

    private fun addScrollListener(){
        requireView().findViewById<RecyclerView>(R.id.ticket_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While a page is loading, upward scrolls return early; downward scrolls go on,
                // but the isLoading check below still blocks a second request.
                if (dy < 0) {
                    if (listAdapter.isLoading) return
                }
                // Example: with 50 adapter items, 10 children and a first visible position of 34,
                // 50 - 10 = 40 <= 34 + 6, so the next page is requested from offset 50.
                val visibleItemCount = recyclerView.childCount
                val totalItemCount = (recyclerView.adapter?.itemCount) ?: 0
                val pastVisibleItems = (requireView().findViewById<RecyclerView>(R.id.ticket_list).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                // Load the next page once the user is close to the end of the list
                if (totalItemCount - visibleItemCount <= pastVisibleItems + 6 && !listAdapter.isLoading && listAdapter.showLoader) {
                    // Setting isLoading before the request stops later scroll events from sending
                    // duplicates until the observer resets it.
                    listAdapter.isLoading = true
                    listAdapter.notifyDataSetChanged()
                    viewModel.getTicketList(totalItemCount)
                }
            }

        })
    }

}
