package com.zoho.desk.replyeditor

import android.view.View
import android.widget.EditText

/**
 * The helpers the reply fragment asks for by name, each built from its class in this package.
 */
internal fun ZDReplyFragment.viewModelOf(): ZDReplyViewModel =
    ReplyViewModelFunction(this)().also { it.replyListener = ZDReplyListener(this) }

internal fun ZDReplyFragment.onMailSelectListener(): View.OnClickListener = MailSelectListener(this)

internal fun ZDReplyFragment.replyEditListener(): ReplyEditorListener = ReplyEditorListener(this)

internal fun ZDReplyFragment.searchAgentWatcher(editText: EditText, type: String): SearchAgentWatcher =
    SearchAgentWatcher(this, editText, type)

internal fun ZDReplyFragment.onTextClearListener(editText: EditText): View.OnKeyListener = TextClearListener(this)

internal fun ZDReplyFragment.onActionDragListener(): View.OnDragListener = ChipDragListener(this)

internal fun ZDReplyFragment.templateClickListener(): View.OnClickListener = NoOpTemplateClickListener

internal fun ZDReplyFragment.snippetClickListener(): View.OnClickListener = NoOpSnippetClickListener

internal fun ZDReplyFragment.addMailIdAction(mailObj: ZDMailObj, list: ArrayList<ZDMailObj>) =
    AddMailIdsAction(this, mailObj, list)()

/**
 * The view model's handle on the agent suggestion list: shows it below the address box being typed
 * in (ShowAgentListAction) or hides it (HideAgentListAction).
 */
internal class ZDReplyListener(private val fragment: ZDReplyFragment) {

    fun showAgentList() = ShowAgentListAction(currentEditText(), fragment)()

    fun hideAgentList() = HideAgentListAction(fragment)()

    private fun currentEditText(): View = fragment.requireView().findViewById(
        when (fragment.viewModel.currentEditBox) {
            CC -> R.id.cc_edit_text
            BCC -> R.id.bcc_edit_text
            else -> R.id.to_edit_text
        }
    )
}
