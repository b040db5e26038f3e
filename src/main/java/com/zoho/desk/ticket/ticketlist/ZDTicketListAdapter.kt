/*
 * Shows tickets from a list it shares by reference with its creator, plus one trailing loader row.
 * View types are layout ids, so onCreateViewHolder can inflate the type it gets. Updates and
 * deletions are matched by ticket id, change the shared list in place, notify only that position
 * and then tell the listener.
 */
package com.zoho.desk.ticket.ticketlist

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.provider.tickets.ZDTicket
import com.zoho.desk.ticket.R

/**
 * The ticket rows plus one loader row at the end, shown while a page loads or more may follow.
 * View types are the layout ids.
 */
class ZDTicketListAdapter(
    private val orgId: String,
    private val ticketList: ArrayList<ZDTicket>,
    private val listener: ZDTicketListFragment.Companion.ZDTicketListInterface?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Either flag shows the spinner, but it is read only when the loader row binds, so a change
     * appears after that row is rebound.
     */
    var isLoading = false
    var showLoader = false

    /**
     * Replaces the row of the ticket with the same id.
     */
    fun updateTicketItem(ticket: ZDTicket) {
        // No match means nothing changes and the listener is not called.
        val index = ticketList.indexOfFirst { it.id == ticket.id }
        if (index >= 0) {
            ticketList[index] = ticket
            notifyItemChanged(index)
            listener?.onListItemUpdated(ticket)
        }
    }

    fun deleteTicketItem(ticket: ZDTicket) {
        val index = ticketList.indexOfFirst { it.id == ticket.id }
        if (index >= 0) {
            ticketList.removeAt(index)
            notifyItemRemoved(index)
            listener?.onListItemDeleted(ticket)
        }
    }

    /**
     * The extra row always exists, so an empty list still counts 1.
     */
    override fun getItemCount(): Int = ticketList.size + 1

    /**
     * The loader sits one past the last ticket: with 20 tickets it is position 20.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == ticketList.size) R.layout.ticket_list_item_loader else R.layout.zd_ticket_list_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == R.layout.zd_ticket_list_item) ZDTicketListHolder(view, orgId, listener)
        else ZDTicketListNetworkHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only these two holder types.
        if (holder is ZDTicketListHolder) holder.loadData(ticketList[position])
        else (holder as ZDTicketListNetworkHolder).setLoader(isLoading || showLoader)
    }
}
