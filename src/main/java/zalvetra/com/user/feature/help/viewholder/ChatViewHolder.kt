/*
 * Binds one chat message into a row that holds both a user bubble and a bot bubble, and shows only
 * the bubble for the message's side.
 */
package zalvetra.com.user.feature.help.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.network.model.ChatObj

class ChatViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_chat, parent, false)) {
    private val userChatMessage = itemView.findViewById<AppCompatTextView>(R.id.user_chat_message)
    private val userDateTime = itemView.findViewById<AppCompatTextView>(R.id.user_date_time)
    private val botChatMessage = itemView.findViewById<AppCompatTextView>(R.id.bot_chat_message)
    private val botDateTime = itemView.findViewById<AppCompatTextView>(R.id.bot_date_time)
    private val userChat = itemView.findViewById<ConstraintLayout>(R.id.user_chat)
    private val botChat = itemView.findViewById<ConstraintLayout>(R.id.bot_chat)
    /**
     * Public, and updateItem never touches it, so whatever binds the row has to set up this nested
     * list itself.
     */
    val questionRecyclerView =
        itemView.findViewById<RecyclerView>(R.id.suggestion_question_recycler_view)

    fun updateItem(chatObj: ChatObj) {
        // Only the exact string "user" picks the user bubble. Any other value, including "User" or
        // null, falls to the bot bubble.
        if (chatObj.chatSide == "user") {
            userChatMessage.text = chatObj.chatMessage
            userDateTime.text = chatObj.chatDate
            // Both visibilities are set on every bind because rows are recycled. A row that last
            // showed the other side would otherwise keep the wrong bubble visible. The hidden
            // bubble keeps its old text.
            botChat.visibility = View.GONE
            userChat.visibility = View.VISIBLE
        } else {
            botChatMessage.text = chatObj.chatMessage
            botDateTime.text = chatObj.chatDate
            userChat.visibility = View.GONE
            botChat.visibility = View.VISIBLE
        }
    }

}
