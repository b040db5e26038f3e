package com.zoho.desk.provider

import com.google.gson.JsonObject
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.respositorylayer.ZDRepository
import com.zoho.desk.provider.tickets.ZDMarkedAsRead
import com.zoho.desk.provider.tickets.ZDResolution
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.tickets.ZDTicketsList

/**
 * Entry point for ticket calls that keeps no state of its own. Every method forwards its arguments
 * to the repository unchanged and returns nothing, so results reach the caller only through the
 * callback.
 */
object ZDTicketAPIHandler {

    /**
     * Fetched once, when this object is first used; all calls share that single repository
     * instance.
     */
    private val repository = ZDRepository.getInstance()

    /**
     * Unlike the other reads, the detail comes back as a raw JsonObject, so callers read fields by
     * name rather than through a typed model.
     */
    fun getTicketDetail(callback:ZDCallback<JsonObject?>, orgId: String, ticket_Id: String, optionalParams: HashMap<String, Any?>?) {
        repository.getTicketDetail(callback, orgId, ticket_Id, optionalParams)
    }

    /**
     * Get lists of Tickets.
     * @param callback ZDTicketsList
     * @param orgId The unique ID associated with your organization.
     * @param optionalParams Optional parameters.
     */
    fun getAllTickets(callback: ZDCallback<ZDTicketsList>, orgId: String, optionalParams: HashMap<String, Any>?) {
        // A null optionalParams map is forwarded as null, not replaced by an empty map.
        repository.getAllTickets(callback, orgId, optionalParams)
    }

    /**
     * Creates a new ticket.
     * @param callback ZDTicketDetail
     * @param orgId The unique ID associated with your organization.
     * @param departmentId ID of the Department. (Mandatory)
     * @param contactId ID of the Contact. (Mandatory)
     * @param subject Subject of the Ticket. (Mandatory)
     * @param optionalParams Optional parameters.
     */
    fun createTicket(callback: ZDCallback<ZDTicketDetail>, orgId: String, departmentId: String, contactId: String, subject: String, optionalParams: HashMap<String, Any>?) {
        // The three mandatory values are separate non-null parameters; anything else belongs in
        // optionalParams.
        repository.createTicket(callback, orgId, departmentId, contactId, subject, optionalParams)
    }

    /**
     * Update a ticket.
     * @param callback ZDTicketDetail
     * @param orgId The unique ID associated with your organization.
     * @param ticketId ID of the Ticket
     * @param optionalParams Optional parameters.
     */
    fun updateTicket(callback: ZDCallback<ZDTicketDetail>, orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        repository.updateTicket(callback, orgId, ticketId, optionalParams)
    }

    /**
     * Merges a ticket.
     * @param callback ZDTicketDetail
     * @param orgId The unique ID associated with your organization.
     * @param ticketId ID of the main Ticket
     * @param ticketIdsToBeMerged The array of IDs to be merged to main ticket
     * @param data Additional data.
     */
    fun mergeTwoTickets(callback: ZDCallback<ZDTicketDetail>, orgId: String, ticketId: String, ticketIdsToBeMerged:ArrayList<String>, data: HashMap<String, Any>?) {
        // The list is forwarded as given, so an empty list, duplicates, or one containing ticketId
        // itself are not filtered here.
        repository.mergeTwoTickets(callback, orgId, ticketId, ticketIdsToBeMerged, data)
    }

    /**
     * Move the ticket.
     * @param callback Nothing
     * @param orgId The unique ID associated with your organization.
     * @param ticketId ID of the Ticket.
     * @param optionalParams Optional parameters.
     */
    fun moveTicket(callback: ZDCallback<Void>, orgId: String, ticketId:String, optionalParams: HashMap<String, Any>?) {
        // The callback is typed Void, so no result value can be delivered to it, only null.
        repository.moveTicket(callback, orgId, ticketId, optionalParams)
    }

    /**
     * Split a ticket.
     * @param callback ZDTicketDetail
     * @param orgId The unique ID associated with your organization.
     * @param ticketId ID of the Ticket.
     * @param threadId  ID of the Thread.
     */
    fun splitTicket(callback: ZDCallback<ZDTicketDetail>, orgId: String, ticketId: String, threadId: String) {
        repository.splitTicket(callback, orgId, ticketId, threadId)
    }

    /**
     * Updates many tickets.
     * @param callback Nothing
     * @param orgId The unique ID associated with your organization.
     * @param fieldName Name of the field needs to be updated.
     * @param fieldValue  value of the Field
     * @param data Additional data.
     */
    fun updateManyTickets(callback: ZDCallback<Void>,orgId: String, fieldName:String, fieldValue:String, data: HashMap<String, Any>?) {
        repository.updateManyTickets(callback, orgId, fieldName, fieldValue, data)
    }

    /**
     * Mark or Unmark ticket as Spam.
     * @param callback Nothing
     * @param orgId The unique ID associated with your organization.
     * @param isSpam Mark ticket as spam
     * @param optionalParams Optional parameters.
     */
    fun markTicketAsSpam(callback: ZDCallback<Void>, orgId: String, isSpam:Boolean, optionalParams: HashMap<String, Any>?) {
        repository.markTicketAsSpam(callback, orgId, isSpam, optionalParams)
    }

    /**
     * Gets a Resolution for a ticket.
     * @param callback ZDResolution
     * @param orgId The unique ID associated with your organization.
     * @param ticketId ID of the Ticket.
     */
    fun getResolution(callback: ZDCallback<ZDResolution>,orgId: String, ticketId: String) {
        // No optional parameters are accepted here, so the request depends only on orgId and
        // ticketId.
        repository.getResolution(callback, orgId, ticketId)
    }

    /**
     * Update a resolution for a ticket.
     * @param callback ZDResolution
     * @param orgId The unique ID associated with your organization.
     * @param ticketId ID of the Ticket.
     * @param optionalParams Optional parameters.
     */
    fun updateTicketResolution(callback: ZDCallback<ZDResolution>,orgId: String, ticketId: String, optionalParams: HashMap<String, Any>?) {
        repository.updateTicketResolution(callback, orgId, ticketId, optionalParams)
    }

    /**
     * Removes a resolution from the ticket.
     * @param callback Nothing
     * @param orgId The unique ID associated with your organization.
     * @param ticketId ID of the Ticket.
     */
    fun deleteTicketResolution(callback: ZDCallback<Void>,orgId: String, ticketId: String) {
        repository.deleteTicketResolution(callback, orgId, ticketId)
    }

    /**
     * Mark ticket as Read.
     * @param callback ZDMarkedAsRead
     * @param orgId The unique ID associated with your organization
     * @param ticketId ID of the Ticket.
     */
    fun markTicketAsRead(callback: ZDCallback<ZDMarkedAsRead>,orgId: String, ticketId: String) {
        repository.markTicketAsRead(callback, orgId, ticketId)
    }

    /**
     * Move tickets to trash.
     * @param callback Nothing
     * @param orgId The unique ID associated with your organization
     * @param ticketIds IDs of the tickets to move to trash.
     */
    fun moveTicketsToTrash(callback: ZDCallback<Void>,orgId: String, ticketIds: List<String>) {
        // The IDs are neither deduplicated nor checked for emptiness here; an empty list still
        // reaches the repository.
        repository.moveTicketsToTrash(callback, orgId, ticketIds)
    }

    /**
     * Close ticket.
     * @param callback Nothing
     * @param orgId The unique ID associated with your organization
     * @param ticketIds IDs of the tickets to be closed.
     */
    fun closeTickets(callback: ZDCallback<Void>,orgId: String, ticketIds: List<String>) {
        // Like moveTicketsToTrash, the ID list goes to the repository as given, with no check for
        // empty or repeated entries.
        repository.closeTickets(callback, orgId, ticketIds)
    }
}
