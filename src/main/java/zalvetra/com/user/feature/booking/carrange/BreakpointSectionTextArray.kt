/*
 * Supplies the BubbleSeekBar section labels from a breakpoint list held in a Resource.
 */
package zalvetra.com.user.feature.booking.carrange

import android.util.SparseArray
import com.xw.repo.BubbleSeekBar
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.BreakpointResponse

internal class BreakpointSectionTextArray(private val resource: Resource<*>) :
    BubbleSeekBar.CustomSectionTextArray {
    override fun onCustomize(sectionCount: Int, array: SparseArray<String>): SparseArray<String> {
        // Cleared and refilled on every call, with keys 0 to 4 taken from the first five
        // breakpoints whatever sectionCount is, so resource.data must be a
        // List<BreakpointResponse> with at least five items.
        array.clear()
        array.put(0, (resource.data as List<BreakpointResponse>)[0].value)
        array.put(1, (resource.data as List<BreakpointResponse>)[1].value)
        array.put(2, (resource.data as List<BreakpointResponse>)[2].value)
        array.put(3, (resource.data as List<BreakpointResponse>)[3].value)
        array.put(4, (resource.data as List<BreakpointResponse>)[4].value)
        return array
    }
}
