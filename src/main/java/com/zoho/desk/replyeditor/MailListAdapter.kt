/*
 * Spinner adapter that shows each reply address as a name followed by "<address>". setList
 * replaces the whole list and its display settings, then redraws. When showFriendlyName is set,
 * every row shows currentUserName in place of that address's own displayName.
 */
package com.zoho.desk.replyeditor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zoho.desk.provider.mail.ZDMailReplyAddress

class MailListAdapter : BaseAdapter() {


    private var mailAddress = ArrayList<ZDMailReplyAddress>()
    private var showFriendlyName = false
    private var currentUserName = ""
    override fun getCount(): Int {
        return mailAddress.size
    }

    fun setList(
            mailAddress: ArrayList<ZDMailReplyAddress>,
            showFriendlyName: Boolean,
            currentUserName: String
    ) {
        this.showFriendlyName = showFriendlyName
        this.currentUserName = currentUserName
        // Stores the caller's list by reference, so later changes the caller makes appear on the
        // next redraw.
        this.mailAddress = mailAddress
        notifyDataSetChanged()
    }

    override fun getItem(p0: Int): Any? {
        return null
    }

    override fun getItemId(p0: Int): Long {
        return 0
    }

    /**
     * Inflates a new mail_address_spinner row on each call instead of reusing p1.
     */
    override fun getView(position: Int, p1: View?, parent: ViewGroup): View {


        val mView = LayoutInflater.from(parent.context).inflate(
                R.layout.mail_address_spinner, parent, false
        )
        val mTextView = mView.findViewById<TextView>(R.id.conversation_type)
        mTextView.text =
                ((if (showFriendlyName) currentUserName else mailAddress[position].displayName).toString() + "<" + mailAddress[position].address + ">")
        return mView
    }
}
