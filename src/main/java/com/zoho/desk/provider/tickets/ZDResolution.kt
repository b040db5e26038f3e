/*
 * Gson fills a resolution's content, modified time and author from the annotated keys, leaving
 * null any absent.
 */
package com.zoho.desk.provider.tickets

import com.google.gson.annotations.SerializedName

open class ZDResolution {
    @SerializedName("modifiedTime")
    var modifiedTime:String? = null
    @SerializedName("content")
    var content:String? = null
    @SerializedName("author")
    var author:ZDResolutionAuthor? = null
}
