/*
 * Click handler for a suggested mail view. It reads the mail object from the view's tag. If that
 * mail is absent from the list for the current edit box, it adds the mail, shows it in that box
 * and calls contactInAddress.
 */
package com.zoho.desk.replyeditor

import android.view.View

import com.zoho.desksdkui.util.ifTrue

class MailSelectListener(private val fragment: ZDReplyFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val obj = view.tag as ZDMailObj
        val list = fragment.getListOf(fragment.viewModel.currentEditBox)
        !fragment.viewModel.isMailExist(list, obj) ifTrue {
            list.add(obj)
            fragment.selectedEditText(fragment.viewModel.currentEditBox, obj)
            fragment.contactInAddress()
        }
    }
}
