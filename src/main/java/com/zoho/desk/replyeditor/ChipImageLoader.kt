/*
 * Callback that loads whatever value it receives into the wrapped chip through loadImage.
 */
package com.zoho.desk.replyeditor

import com.google.android.material.chip.Chip
import com.zoho.desk.image.loadImage

class ChipImageLoader(private val chip: Chip) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        loadImage(chip, value)
    }

}
