/*
 * Starts a drag of the long-pressed view and passes the view itself as local state, so drop
 * listeners can read the chip back.
 */
package com.zoho.desk.replyeditor

import android.content.ClipData
import android.os.Build
import android.view.View

object ChipDragLongClickListener : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val data = ClipData.newPlainText(view.id.toString(), "")
        val shadowBuilder = View.DragShadowBuilder(view)
        // startDragAndDrop exists from API 24; older versions use startDrag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.startDragAndDrop(data, shadowBuilder, view, 0)
        } else {
            view.startDrag(data, shadowBuilder, view, 0)
        }
        return true
    }
}
