/*
 * Removes the last chip of a group, which sits just before the group's final child, after telling
 * the fragment to remove its mail.
 */
package com.zoho.desk.replyeditor

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class DeleteChipAction(private val group: ChipGroup, private val fragment: ZDReplyFragment) : () -> Unit {
    override fun invoke() {
        val childAt = group.getChildAt(group.childCount - 2) as Chip
        fragment.removeFromMailList(childAt)
        group.removeViewAt(group.childCount - 2)
    }

}
