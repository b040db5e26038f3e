/*
 * Keeps the attachments a user has picked for a RecyclerView and draws each one as a row with
 * upload progress, a resend button and either a thumbnail or a file-type icon. Each attachment is
 * keyed by its URL, or by its href when the URL is empty. attachmentList holds those keys in
 * display order and attachmentMap maps each key to its attachment, so both must change together to
 * keep rows and positions aligned. addAttachment toggles an attachment in or out,
 * setAttachmentList seeds a batch and reports each one to contract, and removeAttachment drops a
 * row when its remove button is tapped. Binding a row installs a progress callback on its
 * attachment. For a non-image URL with an href, binding shows a cached file or downloads one.
 */
package com.zoho.desk.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zoho.desk.attachment.utils.UPLOAD_STATUS
import com.zoho.desk.attachment.utils.attachmentsFolder
import com.zoho.desk.attachment.utils.ZDAttachment
import com.zoho.desk.attachment.utils.ZDAttachmentSelectionInterface
import com.zoho.desk.attachment.utils.readableFileSize
import com.zoho.desk.attachment.utils.saveDownloadedFile
import com.zoho.desk.image.getAttachmentFileName
import com.zoho.desk.image.getMimeType
import com.zoho.desk.image.setGlideImage
import com.zoho.desk.provider.ZDAttachmentAPIHandler
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desksdkui.util.buildUrl
import com.zoho.desksdkui.util.getAttachmentResource

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * orgId is passed to every download request, and contract receives onTap when attachments are
 * seeded or removed and reSend when a failed row's resend button is tapped.
 */
class AttachmentSelectedAdapter(var orgId : String,
                                var contract : ZDAttachmentSelectionInterface) :
    RecyclerView.Adapter<AttachmentSelectedAdapter.AttachmentSelectedHolder>() {
    /**
     * Keys in display order, so a key's index here is its adapter position; addAttachment puts new
     * keys at index 0.
     */
    private val attachmentList : ArrayList<String> = ArrayList<String>()
    /**
     * Holds one attachment per key; rows read their attachment through the key stored in
     * attachmentList.
     */
    private val attachmentMap : HashMap<String?, ZDAttachment?> = HashMap()
    val attachmentCount : Int
        get() = attachmentList.size

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):AttachmentSelectedHolder {
       val view= LayoutInflater.from(parent.context).inflate(R.layout.selected_attachment_list_item,parent,false)
        return AttachmentSelectedHolder(view)
    }

    /**
     * An unseen URL is inserted as row 0, and a URL already present is removed only when
     * isSelected is false; a present attachment that is still selected changes nothing. Example:
     * adding A, then B, gives [B, A]; adding A again with isSelected false removes index 1.
     */
    fun addAttachment(attachment : ZDAttachment){
        if (!attachmentMap.containsKey(attachment.attachmentUrl)) {
            attachmentMap.put(attachment.attachmentUrl, attachment)
            attachmentList.add(0, attachment.attachmentUrl)
            notifyItemInserted(0)

        } else if (!attachment.isSelected) {
            // The index is read before removal so notifyItemRemoved gets the row's old position.
            val index=attachmentList.indexOf(attachment.attachmentUrl)
            attachmentMap.remove(attachment.attachmentUrl)
            attachmentList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Appends in the given order with no duplicate check, so a repeated key adds a second list
     * entry but keeps one map entry. Each element must be this package's ZDAttachment or the cast
     * throws ClassCastException.
     */
    fun setAttachmentList(list : ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>) {
        list.forEach {attach ->
            val attachment=attach as ZDAttachment
            // Uses the same URL-else-href key that removeAttachment looks up.
            val id = if(attachment.attachmentUrl.isNotEmpty()) attachment.attachmentUrl else attach.href
            attachmentMap[id] = attachment
            attachmentList.add(id)
            contract.onTap(attachment)
        }
        // Refreshes the whole list because items were appended in bulk without per-row
        // notifications.
        notifyDataSetChanged()
    }

    /**
     * Removes the key that is listed: the URL if non-empty and present in the list, otherwise the
     * href. The row index comes from the caller.
     */
    fun removeAttachment(attachment : ZDAttachment?, position:Int) {
        // Does nothing for a null attachment or when neither its URL nor its href is listed.
        if(attachment!=null && attachmentList.run { contains(attachment.attachmentUrl) || contains(attachment.href) }){
            val key = if(attachment.attachmentUrl.isNotEmpty() && attachmentList.contains(attachment.attachmentUrl)) attachment.attachmentUrl else attachment.href
            attachmentMap.remove(key)
            // ArrayList.remove removes only the first matching entry.
            if(key == attachment.attachmentUrl){
                attachmentList.remove(attachment.attachmentUrl)
            }else{
                attachmentList.remove(attachment.href)
            }
            // contract is told before the row notification, after the data is already gone.
            contract.onTap(attachment)
            notifyItemRemoved(position)
        }
    }

   /**
    * Returns false at the first listed key whose attachment is missing or not SUCCESS; an empty
    * list returns true.
    */
   fun isAllAttachmentUploaded():Boolean{
       var isAllUploadedSuccessFully=true
       for(url in attachmentList){
           val attachment=attachmentMap[url]
           if(!(attachment?.uploadStatus==UPLOAD_STATUS.SUCCESS)){
               isAllUploadedSuccessFully=false
               break
           }
       }
       return isAllUploadedSuccessFully
    }

    /**
     * Builds a new list in display order, skipping keys with no map entry; the attachment objects
     * in it are the adapter's own.
     */
    fun getAllAttachment() : ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>{
        val tempAttachmentList = ArrayList<com.zoho.desk.provider.attachments.ZDAttachment>()
        for(url in attachmentList){
            val attachment=attachmentMap[url]
            attachment?.let {
                tempAttachmentList.add(it)
            }
        }
        return tempAttachmentList
    }

    override fun getItemCount():Int {
        return attachmentCount
    }

    override fun onBindViewHolder(holder:AttachmentSelectedHolder, position:Int) {
        // Reads the key at the holder's current position, then binds that attachment.
        holder.attachment=attachmentMap[attachmentList[holder.adapterPosition]]
        holder.loadItem()
    }

    /**
     * Row view holder; loadItem sets its click listeners, so a row ignores taps until its first
     * bind.
     */
    inner class AttachmentSelectedHolder
        constructor(var view :  View) : RecyclerView.ViewHolder(view), View.OnClickListener{
        val attachmentImage : ImageView
        val icon : ImageView
        private val remove : ImageView
        val resend : ImageView
        private val fileName : TextView
        private val size : TextView
        val progressBar : ProgressBar
        var attachment : ZDAttachment?=null
        // Remove uses the holder's current position. Resend forwards only when the status is
        // FAILED, so taps in any other state do nothing.
        override fun onClick(v:View?) {
            v?.let {
                when(v.id){
                    R.id.remove -> {
                       removeAttachment(attachment,adapterPosition)
                    }
                    R.id.resend -> {
                        if(attachment?.uploadStatus==UPLOAD_STATUS.FAILED){
                            attachment?.let {
                                contract.reSend(it)
                            }
                        }
                    }
                }
            }
        }
        // Sets the first visibility from stored state: a progress of 100 or more hides the bar
        // even when the status is not yet SUCCESS.
        fun loadItem() {
            attachment?.let {
                progressBar.progress = it.currentUploadProgress
                if(it.uploadStatus==UPLOAD_STATUS.SUCCESS || it.currentUploadProgress>=100){
                    progressBar.visibility = View.GONE
                    resend.visibility = View.GONE
                } else if (it.uploadStatus == UPLOAD_STATUS.FAILED) {
                    // A failure reported before the row was bound (e.g. offline) offers resend too.
                    progressBar.visibility = View.GONE
                    resend.visibility = View.VISIBLE
                } else {
                    progressBar.visibility = View.VISIBLE
                    resend.visibility = View.GONE
                }
                // Each bind replaces the attachment's progress callback. The URL check makes a
                // holder rebound to another attachment ignore the old one's updates.
                it.progress = { progress ->
                    // Only react to progress of the attachment currently bound to this holder
                    if(attachment?.attachmentUrl == progress.attachmentUrl) {
                        // A negative value means failure and offers resend, 0 to 99 updates the
                        // bar, and 100 or more hides both.
                        if(progress.progress< 0){
                            progressBar.visibility=View.GONE
                            resend.visibility=View.VISIBLE
                        }else if(progress.progress in 0..99){
                            if (!progressBar.isShown) progressBar.visibility=View.VISIBLE
                            if (resend.isShown) resend.visibility=View.GONE
                            progressBar.progress = progress.progress
                        }else if(progress.progress >= 100){
                            progressBar.visibility=View.GONE
                            resend.visibility=View.GONE
                        }else{
                            progressBar.visibility=View.GONE
                        }
                    }
                }
                val resource = getAttachmentResource(it.getName())
                // Image URLs load through Glide with the icon hidden; other files with an href go
                // to startThreadDownload, and the rest show the type icon with the image cleared.
                if(getMimeType(it.attachmentUrl)?.toLowerCase()?.contains("image")==true){
                    icon.visibility=View.GONE
                    buildUrl("",it.attachmentUrl,false){
                        attachmentImage.setGlideImage(it, isRounded = false, showOnLoad = false)
                    }
                }else{
                    if(it.href.isNotEmpty()){
                        startThreadDownload(attachmentImage, it)
                    }else {
                        attachmentImage.setImageDrawable(null)
                        icon.visibility=View.VISIBLE
                        icon.setImageResource(resource)
                    }
                }
                fileName.text = it.getName()
                size.text = readableFileSize(it.size)
                // Tags the row view with its attachment.
                view.tag = it
            }
            // Re-set on every bind; the holder itself handles both buttons.
            remove.setOnClickListener(this)
            resend.setOnClickListener(this)
        }

        // Looks for a cached copy under filesDir/attachmentsFolder, named from the attachment's id
        // and name. An existing image file is loaded directly, and an existing non-image file
        // shows the icon. When no copy exists, the file is fetched with orgId and href.
        private fun startThreadDownload(attachmentImage: ImageView, attachment: ZDAttachment){
            val resource = getAttachmentResource(attachment.name)
            icon.setImageResource(resource)
            val destinationFolder = File(attachmentImage.context.filesDir, attachmentsFolder).absolutePath
            val newFile = File(destinationFolder , getAttachmentFileName(attachment.id, attachment.name))
            if(newFile.exists()) {
                val attachmentUrl = newFile.absolutePath
                if(getMimeType(attachmentUrl)?.toLowerCase()?.contains("image")==true){
                    buildUrl("",attachmentUrl,false){
                        attachmentImage.setGlideImage(it, isRounded = false, showOnLoad = true)
                    }
                    icon.visibility=View.GONE
                }else{
                    icon.visibility=View.VISIBLE
                }
            }else{
                ZDAttachmentAPIHandler.downloadAttachment(object : ZDCallback<ResponseBody>(){
                    override fun onFailure(call: Call<ResponseBody>, exception: ZDBaseException) {
                        // The holder may be rebound while the request runs, so views change only
                        // if it still shows this same attachment object.
                        if(this@AttachmentSelectedHolder.attachment === attachment) {
                            attachmentImage.setImageDrawable(null)
                            icon.visibility=View.VISIBLE
                        }

                    }
                    override fun onSuccess(result: ZDResult<ResponseBody>) {
                        result.data?.let { zdResult ->
                            val attachmentUri = saveDownloadedFile(attachmentImage.context, getAttachmentFileName(attachment.id, attachment.name), zdResult)
                            if(getMimeType(attachmentUri)?.toLowerCase()?.contains("image")==true){
                                // Stored even when the holder was rebound, so a later bind of this
                                // attachment takes the image branch and loads the saved path.
                                attachment.attachmentUrl = attachmentUri
                                if(this@AttachmentSelectedHolder.attachment === attachment) buildUrl("",attachmentUri,false){
                                    attachmentImage.setGlideImage(it, isRounded = false, showOnLoad = true)
                                }
                            }else if(this@AttachmentSelectedHolder.attachment === attachment){
                                attachmentImage.setImageDrawable(null)
                                icon.visibility=View.VISIBLE
                                icon.setImageResource(resource)
                            }
                        }
                    }
                }, orgId, attachment.href)
            }
        }

        // Looks up the child views once per holder and sets the thumbnail's rounded background
        // once.
        init {
            attachmentImage=view.findViewById(R.id.image)
            icon=view.findViewById(R.id.icon)
            remove=view.findViewById(R.id.remove)
            resend=view.findViewById(R.id.resend)
            fileName=view.findViewById(R.id.file_name)
            size=view.findViewById(R.id.size)
            progressBar=view.findViewById(R.id.progressBar)
            attachmentImage.setBackgroundResource(R.drawable.zd_rounded_background)
        }
    }

}
