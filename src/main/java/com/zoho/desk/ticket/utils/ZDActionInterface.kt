package com.zoho.desk.ticket.utils

/**
 * Told which item of a bottom sheet was tapped.
 */
interface ZDActionInterface {
    fun onItemClick(item: ZDBottomSheetItem)
}
