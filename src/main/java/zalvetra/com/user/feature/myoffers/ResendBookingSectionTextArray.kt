/*
 * Supplies the seek bar's section labels by putting each price at the index that matches its
 * position in items.
 */
package zalvetra.com.user.feature.myoffers

import android.util.SparseArray
import com.xw.repo.BubbleSeekBar

class ResendBookingSectionTextArray(private val items: ArrayList<String>) : BubbleSeekBar.CustomSectionTextArray
{
    override fun onCustomize(
        sectionCount: Int,
        array: SparseArray<String>
    ): SparseArray<String> {
        // sectionCount is not used. Labels at indexes from items.size upward stay as the array had
        // them.
        for (i in 0 until items.size) {
            array.put(i, items[i])
        }
        return array
    }
}
