/*
 * Binds one agent to an agent_mail_item row. It fills in the name and email, loads the photo
 * asynchronously through buildUrl and Glide, and tags the mail container so that the click
 * listener can read the agent from the clicked view.
 */
package com.zoho.desk.replyeditor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.provider.agents.ZDAgent
import com.zoho.desk.image.setGlideImage
import com.zoho.desksdkui.util.buildUrl

class ZDAgentMailIdViewHolder(
    var orgId: String,
    var view: View
) :RecyclerView.ViewHolder(view){

    fun setAgent(agent: ZDAgent,clickListener: View.OnClickListener){
        view.findViewById<TextView>(R.id.agent_name)
            .text = ((agent.firstName ?: "") +" "+agent.lastName).trim()
        val agentName = view.findViewById<TextView>(R.id.mail_id)
        agentName.text = agent.emailId
       val imageView= view.findViewById<ImageView>(R.id.agent_picture)
        // The image is set inside the callback, once buildUrl supplies the URL.
        buildUrl(orgId,agent.photoURL,true){
            imageView.setGlideImage(it,true,false)
        }
        view.findViewById<ConstraintLayout>(R.id.mail).apply {
            // The tag is a fresh ZDMailObj marked USER, carrying the same trimmed name used for
            // the row label.
            tag = ZDMailObj().apply {
                name = ((agent.firstName ?: "") +" "+agent.lastName).trim()
                mailId = agent.emailId
                addedBy = ADDEDBY.USER
                photoUrl = agent.photoURL
            }
            setOnClickListener(clickListener)
        }
    }

}
