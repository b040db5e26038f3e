package com.zoho.desk.ticket.utils

/**
 * An entry of a bottom sheet: id is the string resource naming the action (or a position), and
 * displayValue the text shown.
 */
data class ZDBottomSheetItem(val id: Int, val displayValue: String?)
