/*
 * Reacts to typing in an agent-address box. It offers the raw input as the only suggestion,
 * records which box is being edited, shows or hides the suggestion list through the view model's
 * listener, and pushes the text to userInputSubject. The fragment must have a view whose
 * agent_list recycler uses a ZDAgentMailIdAdapter.
 */
package com.zoho.desk.replyeditor

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.provider.agents.ZDAgent
import com.zoho.desksdkui.util.ifTrue

class SearchAgentWatcher (private val fragment: ZDReplyFragment, private val text: EditText, private val type : String) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(data: CharSequence?, start: Int, before: Int, count: Int) {
        // Null text is treated as empty.
        val input = data?.toString() ?: ""
        val agentList = arrayListOf<ZDAgent>()
        val agent = ZDAgent()
        agent.firstName = ""
        agent.lastName = input
        agent.emailId = input
        agentList.add(agent)

        val agentRecycler = fragment.requireView().findViewById<RecyclerView>(R.id.agent_list)
        (agentRecycler.adapter as ZDAgentMailIdAdapter).setAgentList(agentList)
        fragment.viewModel.currentEditBox = this.type
        val agentListWrapper = fragment.requireView().findViewById<RelativeLayout>(R.id.agent_list_wrapper)

        (!agentListWrapper.isShown).ifTrue {
            fragment.viewModel.replyListener?.showAgentList()
        }

        // This check runs after the show step, so empty input leaves the list hidden even if it
        // was just shown.
        input.isEmpty().ifTrue {
            fragment.viewModel.replyListener?.hideAgentList()
        }

        fragment.viewModel.userInputSubject.onNext(input)
    }

}
