/*
 * Holds a drawable resource id and a name, which defaults to empty.
 */
package com.zoho.desk.replyeditor

data class ZDActionItems(
    var drawable: Int,
    var name: String = ""
)
