/*
 * Lets a recipient chip be dragged from one ChipGroup into another. When the drag enters a
 * different group, that group's background turns to an error or success drawable, depending on
 * whether its list already holds the mail. On drop, the chip moves only if its mail is absent, and
 * it is marked as added by the user. Dropping or leaving resets the background to transparent.
 */
package com.zoho.desk.replyeditor

import android.graphics.Color
import android.view.DragEvent
import android.view.View

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.zoho.desksdkui.util.ifElse
import com.zoho.desksdkui.util.ifTrue

class ChipDragListener(private val fragment: ZDReplyFragment) : View.OnDragListener {
    override fun onDrag(view: View?, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_ENTERED -> {
                // The local state is the dragged Chip itself, as passed in by
                // ChipDragLongClickListener.
                val chip = event.localState as Chip
                (view as ChipGroup).apply {
                    (chip.parent != this) ifTrue {
                        // The group's tag is the key that getListOf uses to find the recipient
                        // list this group shows.
                        val list = fragment.getListOf(tag as String)
                        setBackgroundResource(
                            fragment.viewModel.isMailExist(list, chip.tag as ZDMailObj).ifElse(
                                { R.drawable.ic_outline_error },
                                { R.drawable.ic_outline_success }
                            )
                        )
                    }
                }

            }

            DragEvent.ACTION_DROP -> {
                val chip = event.localState as Chip
                val group = chip.parent as ChipGroup
                (view as ChipGroup).apply {
                    setBackgroundColor(Color.parseColor("#00000000"))
                    val obj = chip.tag as ZDMailObj
                    val list = fragment.getListOf(tag as String)
                    if (!fragment.viewModel.isMailExist(list, obj)) {
                        (chip.tag as ZDMailObj).apply {
                            addedBy = ADDEDBY.USER
                            chip.tag = this
                        }
                        fragment.addMailIds(chip, this)
                        fragment.removeFromMailList(chip)
                        group.removeView(chip)
                        // The chip is inserted before the last child, so that child stays at the
                        // end; DeleteChipAction likewise treats childCount - 2 as the last chip.
                        this.addView(chip, childCount - 1)
                    }
                    chip.visibility = View.VISIBLE
                }
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                (view as ChipGroup).setBackgroundColor(Color.parseColor("#00000000"))
            }
        }
        // Returning true for every event keeps this group receiving the rest of the drag.
        return true
    }
}
