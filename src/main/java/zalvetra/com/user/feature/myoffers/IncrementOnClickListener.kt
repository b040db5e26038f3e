/*
 * Steps a BubbleSeekBar up by one slot on each click, mirroring DecrementOnClickListener with the
 * same slot widths per item count.
 */
package zalvetra.com.user.feature.myoffers

import android.view.View
import com.xw.repo.BubbleSeekBar

class IncrementOnClickListener(private val rangeSlider: BubbleSeekBar, private val items: ArrayList<*>): View.OnClickListener {
    // Moves the slider one item step up, the step size depending on the number of items
    override fun onClick(v: View?) {
        // Five items move through 0, 25, 50, 75 and 100, while one or two items jump across in a
        // single step of 100. Zero items or more than five do nothing.
        when (items.size) {
            1 -> {
                // A slider already at 100 is left alone.
                if (rangeSlider.progressFloat != 100f){
                    rangeSlider.setProgress(rangeSlider.progressFloat + 100f)
                }
            }
            2 -> {
                if (rangeSlider.progressFloat != 100f){
                    rangeSlider.setProgress(rangeSlider.progressFloat + 100f)
                }
            }
            3 -> {
                if (rangeSlider.progressFloat != 100f){
                    rangeSlider.setProgress(rangeSlider.progressFloat + 50f)
                }
            }
            4 -> {
                if (rangeSlider.progressFloat != 100f){
                    rangeSlider.setProgress(rangeSlider.progressFloat + 33.33f)
                }
            }
            5 -> {
                if (rangeSlider.progressFloat != 100f){
                    rangeSlider.setProgress(rangeSlider.progressFloat + 25f)
                }
            }
        }
    }
}
