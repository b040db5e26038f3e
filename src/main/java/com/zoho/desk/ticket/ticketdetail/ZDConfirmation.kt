package com.zoho.desk.ticket.ticketdetail

/**
 * A confirmation sheet for deleting something: its texts, what confirming does and what cancelling
 * (and the end of the action) does, usually dismissing the sheet.
 */
class ZDDeleteConfirmation(
    val cancel: String,
    val confirm: String,
    val info: String,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit
)

/**
 * A confirmation sheet for marking a ticket as spam.
 */
class ZDSpamConfirmation(
    val cancel: String,
    val confirm: String,
    val info: String,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit
)
