package com.zoho.desk.ticket.ticketlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.desk.provider.ZDTicketAPIHandler
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.tickets.ZDTicket
import com.zoho.desk.provider.tickets.ZDTicketsList

import retrofit2.Call

/**
 * Loads the ticket list a page of maxLimit tickets at a time. A page after the first is appended to
 * the data source's list here; the first page replaces it in the fragment.
 */
class ZDTicketListViewModel : ViewModel() {

    /**
     * One loaded page: its tickets and the position it was asked from.
     */
    class ZDTicketListResult(val list: List<ZDTicket>, val from: Int)

    val maxLimit = 20

    private var dataSource = ZDTicketListDataSource()
    private val ticketList = MutableLiveData<ZDTicketListResult>()
    private val onListFailure = MutableLiveData<ZDBaseException>()

    fun getDataSource(): ZDTicketListDataSource = dataSource

    fun setDataSource(dataSource: ZDTicketListDataSource) {
        this.dataSource = dataSource
    }

    fun getTicketList(): LiveData<ZDTicketListResult> = ticketList

    fun getOnListFailure(): LiveData<ZDBaseException> = onListFailure

    fun getTicketList(from: Int) {
        ZDTicketAPIHandler.getAllTickets(object : ZDCallback<ZDTicketsList>() {
            override fun onSuccess(result: ZDResult<ZDTicketsList>) {
                val page = result.data?.data ?: arrayListOf()
                if (from != dataSource.config.from) dataSource.ticketList.addAll(page)
                ticketList.value = ZDTicketListResult(page, from)
            }

            override fun onFailure(call: Call<ZDTicketsList>?, exception: ZDBaseException) {
                onListFailure.value = exception
            }
        }, dataSource.orgId, hashMapOf("from" to from, "limit" to maxLimit))
    }
}
