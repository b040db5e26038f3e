/*
 * Shows attachments as selectable image items, keyed by attachmentUrl. attachmentMap holds the
 * objects and attachmentList keeps the display order of their keys, and binding looks each item up
 * through both. A tap toggles selection only when the item is already selected or the contract's
 * checkFileSize accepts it, and then reports the change through onTap. loadAttachmentList appends
 * items it has not seen, while addAttachment puts a new image at the top or toggles one already
 * shown.
 */
package com.zoho.desk.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.attachment.utils.ZDAttachmentSelectionInterface
import com.zoho.desk.image.getMimeType
import com.zoho.desk.image.setGlideImage
import com.zoho.desksdkui.util.buildUrl

class AttachmentsAdapter :
    RecyclerView.Adapter<AttachmentsAdapter.AttachmentHolder>() {

    /**
     * Each holder copies this when it is created, so holders made before it is set keep null.
     */
    var contract: ZDAttachmentSelectionInterface? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view: View
        view = layoutInflater.inflate(R.layout.attachment_list_item, parent, false)

        return AttachmentHolder(contract, view)
    }

    inner class AttachmentHolder(var contract: ZDAttachmentSelectionInterface?, var view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        var attachment: com.zoho.desk.attachment.utils.ZDAttachment? = null
        val attachmentImage: ImageView = view.findViewById(R.id.image)
        private val tick: ImageView = view.findViewById(R.id.tick)

        /**
         * Deselecting always goes through. Selecting needs checkFileSize to return true, so a null
         * contract blocks it. The tick is updated directly here instead of rebinding the item.
         */
        override fun onClick(v: View?) {
            attachment?.let {
                if (it.isSelected || (contract?.checkFileSize(it) == true)) {
                    it.isSelected = !it.isSelected
                    contract?.onTap(it)
                    tick.visibility = if (it.isSelected) View.VISIBLE else View.INVISIBLE
                }
            }
        }

        /**
         * The click listener is set even when attachment is null, and in that case onClick does
         * nothing.
         */
        fun loadItem() {
            attachment?.let {
                buildUrl("", it.attachmentUrl, false) { url ->
                    attachmentImage.setGlideImage(url, false, false)
                }
                tick.visibility = if (it.isSelected) View.VISIBLE else View.INVISIBLE
                view.tag = it
            }
            view.setOnClickListener(this)
        }
    }

    /**
     * Both collections use attachmentUrl as the key, and each insert path checks for the key
     * first, so a URL appears at most once.
     */
    private var attachmentMap: HashMap<String, com.zoho.desk.attachment.utils.ZDAttachment> = HashMap()
    private var attachmentList: ArrayList<String> = ArrayList()

    /**
     * An existing URL keeps its stored object. For example, loading [a, b] and then [b, c] gives
     * the order a, b, c, with b taken from the first list.
     */
    fun loadAttachmentList(list: ArrayList<com.zoho.desk.attachment.utils.ZDAttachment>) {
        for (attachment in list) {
            if (!attachmentMap.containsKey(attachment.attachmentUrl)) {
                attachmentMap[attachment.attachmentUrl] = attachment
                attachmentList.add(attachment.attachmentUrl)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's stored object for the same URL, so selection state stays on one
     * instance, and falls back to the argument when the URL is unknown.
     */
    fun getAttachment(attachment: com.zoho.desk.attachment.utils.ZDAttachment) : com.zoho.desk.attachment.utils.ZDAttachment {
        return attachmentMap[attachment.attachmentUrl] ?: attachment
    }

    private fun isImageFile(attachment: com.zoho.desk.attachment.utils.ZDAttachment): Boolean {
        val mimeType = getMimeType(attachment.attachmentUrl)
        return mimeType.toLowerCase().contains("image")
    }

    /**
     * Non-images are ignored. For a known URL, isSelected is flipped on the passed object, which
     * changes the shown item only if it is the instance kept in attachmentMap, such as one
     * returned by getAttachment.
     */
    fun addAttachment(attachment: com.zoho.desk.attachment.utils.ZDAttachment) {
        if (isImageFile(attachment)) {
            if (attachmentList.contains(attachment.attachmentUrl)) {
                val position = attachmentList.indexOf(attachment.attachmentUrl)
                attachment.isSelected = !attachment.isSelected
                notifyItemChanged(position)
            } else {
                attachmentMap[attachment.attachmentUrl] = attachment
                // A new image goes to index 0, which moves every existing item down one position.
                attachmentList.add(0, attachment.attachmentUrl)
                notifyItemInserted(0)
            }
        }
    }

    override fun getItemCount(): Int {
        return attachmentList.size
    }

    override fun onBindViewHolder(holder: AttachmentHolder, position: Int) {
        // The holder keeps the object it resolves here, so later clicks change that same stored
        // instance.
        holder.attachment = attachmentMap[attachmentList[holder.adapterPosition]]
        holder.loadItem()
    }
}
