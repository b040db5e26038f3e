/*
 * Key listener that asks the fragment to delete a chip when delete is pressed with the cursor at
 * the start of the edit text.
 */
package com.zoho.desk.replyeditor

import android.view.KeyEvent
import android.view.View
import android.widget.EditText

import com.zoho.desksdkui.util.ifTrue

class TextClearListener(private val fragment: ZDReplyFragment) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        (view as EditText).apply {
            (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && selectionStart == 0) ifTrue {
                fragment.deleteChip(this)
            }
        }
        // Returning false lets the edit text still handle the key as usual.
        return false
    }
}
