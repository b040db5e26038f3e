/*
 * Shows mentionable names in a RecyclerView. setAgentList swaps the backing list and redraws every
 * row. onCreateViewHolder inflates a row that carries the org id, and onBindViewHolder fills in
 * its name, picture and click handler. The shared click listener learns which name was picked from
 * the row's tag.
 */
package com.zoho.desk.commenteditor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.image.setGlideImage
import com.zoho.desk.richtexteditor.ZDMentionedName
import com.zoho.desksdkui.util.buildUrl

class AtMentionAdapter(var orgId: String, var clickListener: View.OnClickListener) : RecyclerView.Adapter<AtMentionAdapter.AtMentionHolder>() {

    private var agentList=ArrayList<ZDMentionedName>()

    fun setAgentList(agentList: ArrayList<ZDMentionedName>){
        // Clears the old list only when a different list is passed, since clearing the same
        // instance would also empty the incoming data.
        if (this.agentList !== agentList) this.agentList.clear()
        this.agentList = agentList
        notifyDataSetChanged()
    }

    inner class AtMentionHolder(var orgId: String, var view: View): RecyclerView.ViewHolder(view){

        fun setAgent(_name: ZDMentionedName, clickListener: View.OnClickListener){
            val nameView=view.findViewById<TextView>(R.id.agent_name)
            val agentImage=view.findViewById<ImageView>(R.id.agent_picture)
            val agentLayout = view.findViewById<ConstraintLayout>(R.id.agent)
            nameView.text=_name.name
            // The type must be a String or the cast throws. Any casing of "agent" shows the photo
            // or the default avatar, and every other type shows the teams logo.
            when((_name.type as String).toLowerCase()) {
                "agent" -> {
                    if (_name.photoUrl != null) {
                        buildUrl(orgId, _name.photoUrl!!, true){
                            agentImage.setGlideImage(it, true, false)
                        }
                    } else {
                        agentImage.setImageResource(R.drawable.z_ch_avatar)
                    }
                }
                else -> agentImage.setImageResource(R.drawable.zd_ch_teams_logo)
            }
            // Tagging the row with its name lets the one listener tell rows apart.
            agentLayout.tag = _name
            agentLayout.setOnClickListener(clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AtMentionHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.agent_mention_item, parent, false)
       return AtMentionHolder(orgId, view)
    }

    override fun getItemCount(): Int = agentList.size

    override fun onBindViewHolder(holder: AtMentionHolder, position: Int) {
        holder.setAgent(agentList[position], clickListener)
    }

    override fun getItemId(position: Int): Long {
        return agentList[position].id.hashCode().toLong()
    }

}
