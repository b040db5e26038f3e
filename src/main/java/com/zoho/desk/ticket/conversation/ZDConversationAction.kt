package com.zoho.desk.ticket.conversation

import com.zoho.desk.provider.threads.ZDConversation

/**
 * A change to a conversation that the list must show: "POST" for one sent or added, "DELETE" for one
 * removed.
 */
data class ZDConversationAction(val action: String, val conversation: ZDConversation)
