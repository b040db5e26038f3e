/*
 * Describes one mail recipient; addedBy starts DEFAULT and photoUrl null.
 */
package com.zoho.desk.replyeditor

data class ZDMailObj(var name:String="",
                     var mailId:String="",
                     var photoUrl:String? = null,
                     var addedBy:ADDEDBY= ADDEDBY.DEFAULT)
