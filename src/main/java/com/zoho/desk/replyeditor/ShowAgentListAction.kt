/*
 * Scrolls the fragment's scroll view to the agent search field, then shows the agent list wrapper
 * and its loading spinner.
 */
package com.zoho.desk.replyeditor

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView

class ShowAgentListAction(private val searchAgent: View, private val fragment: ZDReplyFragment) : () -> Unit {
    override fun invoke() {
        // The target is the parent's top plus the field's offset within that parent; for example,
        // 400 + 60 gives a scroll to 460 px.
        val scrollY = searchAgent.parent.let { (it as View).top + searchAgent.top }
        fragment.view!!.findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(0, scrollY)
        fragment.view!!.findViewById<RelativeLayout>(R.id.agent_list_wrapper).visibility = View.VISIBLE
        fragment.view!!.findViewById<ProgressBar>(R.id.list_loader).visibility = View.VISIBLE
    }
}
