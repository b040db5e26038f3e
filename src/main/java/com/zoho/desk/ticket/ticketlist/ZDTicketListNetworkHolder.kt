package com.zoho.desk.ticket.ticketlist

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.ticket.R

/**
 * The loader row at the end of a paged list.
 */
class ZDTicketListNetworkHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val loader: ProgressBar = view.findViewById(R.id.loader)

    fun setLoader(show: Boolean) {
        loader.visibility = if (show) View.VISIBLE else View.GONE
    }
}
