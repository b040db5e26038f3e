package com.zoho.desk.ticket.utils

/**
 * The actions the ticket screens hand to the host (TicketActions.X.type) are the ones the reply
 * editor takes back as its actionType, so both name the same enum; likewise the channels.
 */
internal typealias TicketActions = com.zoho.desk.replyeditor.TicketActions

internal typealias TicketChannel = com.zoho.desk.replyeditor.TicketChannel
