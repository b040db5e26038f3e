/*
 * Hides the agent list wrapper in the fragment's view; it throws if the fragment has no view.
 */
package com.zoho.desk.replyeditor

import android.view.View
import android.widget.RelativeLayout

class HideAgentListAction(private val fragment: ZDReplyFragment) : () -> Unit {
    override fun invoke() {
        fragment.view!!.findViewById<RelativeLayout>(R.id.agent_list_wrapper).visibility = View.GONE

    }
}
