/*
 * Deferred action that adds a mail object to the given list, first calling
 * isPrivateVisibility(false, false, true) if it is the contact person's address.
 */
package com.zoho.desk.replyeditor

import com.zoho.desksdkui.util.ifTrue

import java.util.ArrayList

class AddMailIdsAction(private val fragment: ZDReplyFragment, private val mailObj: ZDMailObj, private val list: ArrayList<ZDMailObj>) : () -> Unit {
    override fun invoke() {
        fragment.isContactPersonMailId(mailObj) ifTrue {
            fragment.isPrivateVisibility(false, false, true)
        }
        list.add(mailObj)
    }
}
