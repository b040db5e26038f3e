package com.zoho.desk.replyeditor

import com.zoho.desksdkui.util.ifElse

/**
 * Supplies the send button label: a plain send label unless the ticket is a live forum topic.
 */
internal class SendTextFunction(private val fragment: ZDReplyFragment): () -> String {
    override fun invoke(): String {
        val ticket = fragment.viewModel.dataSource.ticket
        val info = ticket?.channelRelatedInfo
        // A missing ticket, channel info or flag counts as a deleted topic
        val deleted = ticket == null || info == null || info.isTopicDeleted == null || (info.isTopicDeleted ?: true)
        return deleted.ifElse( {
            fragment.getString(R.string.zd_send)
        }, {
            fragment.getString(R.string.zd_post_to_forum)
        })
    }
}
