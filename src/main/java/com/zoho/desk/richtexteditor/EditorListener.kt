package com.zoho.desk.richtexteditor

/**
 * What the editor page reports back through ZDRichTextEditor: the content asked for by
 * getHtmlContent (reply), each change of content, an "@" word being typed (atMentioned) and the
 * Enter key.
 */
interface EditorListener {
    fun editDraft(data: String)
    fun saveDraft(data: String)
    fun reply(data: String, isDraft: Boolean)
    fun onContentChanged(data: String)
    fun atMentioned(key: String)
    fun validateThreadContent(data: String)
    fun onEnterKey()
}
