/*
 * Steps a BubbleSeekBar down by one slot on each click; the slot width depends on how many items
 * the slider covers.
 */
package zalvetra.com.user.feature.myoffers

import android.view.View
import com.xw.repo.BubbleSeekBar

class DecrementOnClickListener(private val rangeSlider: BubbleSeekBar, private val items: ArrayList<*>): View.OnClickListener{
    // Moves the slider one item step down, the step size depending on the number of items
    override fun onClick(v: View?) {
        // The step is 100 for one or two items, and 50, 33.33 and 25 for three to five items, so
        // three items go 100, 50, 0. Any other size does nothing.
        when (items.size) {
            1 -> {
                // A slider already at 0 is left alone.
                if (rangeSlider.progressFloat != 0f){
                    rangeSlider.setProgress(rangeSlider.progressFloat - 100f)
                }
            }
            2 -> {
                if (rangeSlider.progressFloat != 0f){
                    rangeSlider.setProgress(rangeSlider.progressFloat - 100f)
                }
            }
            3 -> {
                if (rangeSlider.progressFloat != 0f){
                    rangeSlider.setProgress(rangeSlider.progressFloat - 50f)
                }
            }
            4 -> {
                if (rangeSlider.progressFloat != 0f){
                    rangeSlider.setProgress(rangeSlider.progressFloat - 33.33f)
                }
            }
            5 -> {
                if (rangeSlider.progressFloat != 0f){
                    rangeSlider.setProgress(rangeSlider.progressFloat - 25f)
                }
            }
        }
    }
}
