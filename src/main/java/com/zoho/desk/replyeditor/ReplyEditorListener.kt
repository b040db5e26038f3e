/*
 * Connects rich-text editor callbacks to the reply fragment. A reply is passed on to sendReply.
 * Each content change clears the data source's isSaved flag and stores the text under the current
 * channel. The enter key drives scroll tracking. The draft, mention and validation callbacks do
 * nothing. The enter handler reads and writes the shared ZDReplyFragment.scrollHeight. On its
 * first call, while that value is -1, it only records the content height. Later calls scroll by
 * the growth since then.
 */
package com.zoho.desk.replyeditor

import androidx.core.widget.NestedScrollView

import com.zoho.desk.richtexteditor.EditorListener
import com.zoho.desksdkui.util.ifElse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ReplyEditorListener (private val fragment: ZDReplyFragment): EditorListener {
    override fun reply(data: String, b: Boolean) {
        fragment.sendReply(data, b)
    }

    override fun saveDraft(data: String) {

    }

    override fun editDraft(data: String) {

    }

    override fun atMentioned(name: String) {

    }

    override fun onContentChanged(data: String) {
        fragment.viewModel.dataSource.isSaved = false
        // The map is keyed by channel, so each channel keeps its own latest text, and a later
        // write for the same channel replaces the earlier one.
        fragment.viewModel.dataSource.contentMap[fragment.viewModel.dataSource.currentChannel] =
            data
    }

    override fun validateThreadContent(s: String) {

    }

    // Keeps the editor scrolled to the bottom as its content grows
    override fun onEnterKey() {
        CompositeDisposable()
            .add(Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The fragment may lose its view before this deferred callback runs, and
                    // requireView would then throw.
                    if (fragment.view == null) return@subscribe
                    ZDReplyFragment.scrollHeight = (ZDReplyFragment.scrollHeight == -1).ifElse ( {
                        fragment.requireView().findViewById<NestedScrollView>(R.id.scroll_view).getChildAt(0).height
                    }, {
                        // Example: recorded height 800, current height 850, scrollY 300. The view
                        // scrolls to 350, and 850 becomes the recorded height.
                        fragment.requireView().findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(0,
                            fragment.requireView().findViewById<NestedScrollView>(R.id.scroll_view).scrollY +
                                    fragment.requireView().findViewById<NestedScrollView>(R.id.scroll_view).getChildAt(0).height -
                                    ZDReplyFragment.scrollHeight
                        )
                        fragment.requireView()
                            .findViewById<NestedScrollView>(R.id.scroll_view)
                            .getChildAt(0).height
                    }) as Int
                }
            )
    }
}
