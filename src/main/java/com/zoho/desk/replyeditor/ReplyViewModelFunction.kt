/*
 * Fetches the fragment-scoped ZDReplyViewModel. The factory builds it only on the first request,
 * from the "dataSource" argument, or from a default ZDReplyDataSource when arguments or that entry
 * are missing.
 */
package com.zoho.desk.replyeditor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

internal class ReplyViewModelFunction(private val fragment: ZDReplyFragment): () -> ZDReplyViewModel {
    override fun invoke(): ZDReplyViewModel {
       return ViewModelProviders.of(fragment, object: ViewModelProvider.Factory  {
           override fun <T : ViewModel> create(modelClass: Class<T>): T {
               return ZDReplyViewModel(fragment.arguments?.getParcelable<ZDReplyDataSource>("dataSource") ?: ZDReplyDataSource()) as T
           }
       }).get(ZDReplyViewModel::class.java)
    }
}
