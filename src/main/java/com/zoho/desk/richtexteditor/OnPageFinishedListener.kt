package com.zoho.desk.richtexteditor

/**
 * Told when the editor page has loaded its content.
 */
interface OnPageFinishedListener {
    fun onPageFinished()
}
