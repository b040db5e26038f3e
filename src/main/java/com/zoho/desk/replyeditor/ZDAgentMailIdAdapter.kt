/*
 * RecyclerView adapter that lists agents as rows. Each row's click reaches the shared
 * clickListener, and the clicked view carries the agent as a ZDMailObj tag. setAgentList replaces
 * the list and updateList appends more agents. Every holder receives orgId for building photo
 * URLs.
 */
package com.zoho.desk.replyeditor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.provider.agents.ZDAgent

class ZDAgentMailIdAdapter(var orgId: String, var clickListener: View.OnClickListener) :RecyclerView.Adapter<ZDAgentMailIdViewHolder>(){

    private var agentList = ArrayList<ZDAgent>()

    fun setAgentList(list:ArrayList<ZDAgent>){
        // Empties the previously stored list object before the reference is replaced, so a list
        // the caller passed in earlier is cleared too.
        this.agentList.clear()
        this.agentList=list
        notifyDataSetChanged()
    }

    fun updateList(list:ArrayList<ZDAgent>){
        // Appends into whichever list object setAgentList last stored, which is the caller's own
        // list.
        this.agentList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZDAgentMailIdViewHolder {
        return ZDAgentMailIdViewHolder(orgId,LayoutInflater.from(parent.context).inflate(R.layout.agent_mail_item,parent,false))
    }

    override fun getItemCount(): Int {
        return agentList.size
    }

    override fun onBindViewHolder(holder: ZDAgentMailIdViewHolder, position: Int) {
        holder.setAgent(agentList[position],clickListener)
    }

    override fun getItemId(position: Int): Long {
        // Item ids come from the agent id's hash. Two ids with the same hash share an item id.
        return agentList[position].id.hashCode().toLong()
    }
}
