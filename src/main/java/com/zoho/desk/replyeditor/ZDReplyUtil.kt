/*
 * Waits until all eight reply-editor LiveData sources hold values, then hands them to one callback
 * and flags readiness through a MediatorLiveData. It also picks an agent signature for a
 * department and formats the current time with the device locale. Every source is registered with
 * the same check, so the callback can fire again whenever any source emits after all values are
 * present.
 */
package com.zoho.desk.replyeditor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.zoho.desk.provider.agentsignature.ZDAgentSignature
import com.zoho.desk.provider.contacts.ZDContact
import com.zoho.desk.provider.mail.ZDMailConfigurations
import com.zoho.desk.provider.mail.ZDMailReplyAddressList
import com.zoho.desk.provider.mail.ZDReplyHappiness
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.tickets.ZDTicketDetail

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

fun replyEditorCombine(
    mailConfig: LiveData<ZDMailConfigurations?>,
    thread: LiveData<ZDThreadDetail?>,
    threadId:String?,
    signature: LiveData<ZDAgentSignature?>,
    ticket: LiveData<ZDTicketDetail?>,
    happiness: LiveData<ZDReplyHappiness?>,
    permission: LiveData<ZDProfile?>,
    secondaryContact: LiveData<ArrayList<ZDContact>?>,
    mailList : LiveData<ZDMailReplyAddressList>,
    resultantFunction: (ZDMailConfigurations, ZDThreadDetail?, ZDAgentSignature, ZDTicketDetail, ZDReplyHappiness, ZDProfile, ArrayList<ZDContact>, ZDMailReplyAddressList) -> Unit
): MutableLiveData<Boolean> {
    // Only ever set to true, and only after resultantFunction has run, so observers see true only
    // once the callback has had complete data.
    val data  = MediatorLiveData<Boolean>()
    // The thread may be absent when no thread id was given
    fun update(){
        // A thread id of null or "" lets thread.value stay null, which is why the callback takes
        // ZDThreadDetail as nullable.
        if(mailConfig.value != null && (thread.value != null || (threadId == null || threadId.isEmpty())) && signature.value != null && ticket.value != null && happiness.value != null && permission.value != null && secondaryContact.value != null && mailList.value != null){
            resultantFunction(mailConfig.value!!, thread.value, signature.value!!, ticket.value!!, happiness.value!!, permission.value!!, secondaryContact.value!!,mailList.value!!)
            data.value = true
        }
    }
    data.addSource(mailConfig){
        update()
    }
    data.addSource(thread){
        update()
    }
    data.addSource(signature){
        update()
    }
    data.addSource(ticket){
        update()
    }
    data.addSource(happiness){
        update()
    }
    data.addSource(permission){
        update()
    }
    data.addSource(secondaryContact){
        update()
    }
    data.addSource(mailList){
        update()
    }
    return data
}


/**
 * Returns "" when _signature is null or when nothing matches and there is no default signature.
 */
fun getReplySignature(_signature : ZDAgentSignature?,departmentId : String):String{
    var signature = ""
    _signature?.let { zdAgentSignature ->
        for(custom in zdAgentSignature.customizedSignatures){
            // The first department match returns at once, so a matching entry whose signature is
            // null yields "" rather than the default signature.
            if(departmentId == custom.departmentId){
                return custom.signature?: signature
            }
        }
        if(signature.isEmpty()){
            zdAgentSignature.defaultSignature?.let {
                signature =  it
            }
        }
    }
    return signature
}




/**
 * Without isGMT the device time zone applies; with it, the Z pattern letter prints +0000.
 */
fun getCurrentDateTime(isGMT : Boolean = false,pattern:String = "EEE, dd MMM yyyy HH:mm:ss Z") :String {
    val dateFormat = SimpleDateFormat(pattern, getDefaultLocale())
    val calendar = Calendar.getInstance()
    if(isGMT) {
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
    }
    return dateFormat.format(calendar.time)
}

/**
 * Formats the current time in the device time zone using pattern and the default locale.
 */
fun getCurrentDateTime(data:String,pattern:String = "EEE, dd MMM yyyy HH:mm:ss Z"):String{
    val dateFormat = SimpleDateFormat(pattern, getDefaultLocale())
    val calendar = Calendar.getInstance()
    return dateFormat.format(calendar.time)
}
fun getDefaultLocale(): Locale {

    return Locale.getDefault()
}
