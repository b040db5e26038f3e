/*
 * When the third button is clicked, leaves only the third of the three radio buttons checked and
 * marks the shared BooleanRef to show that a reason was picked.
 */
package zalvetra.com.user.feature.mybookings

import android.view.View
import android.widget.RadioButton

import kotlin.jvm.internal.Ref

class ReasonThreeSelectedListener(
    private val reasonOne:RadioButton,
    private val isReasonSelected:Ref.BooleanRef,
    private val reasonTwo:RadioButton,
    private val reasonThree:RadioButton
):View.OnClickListener{
    override fun onClick(v: View?) {
        // If the button is unchecked after the click, nothing changes, and the shared flag keeps
        // its previous value.
        if (reasonThree.isChecked) {
            isReasonSelected.element = true
            reasonOne.isChecked = false
            reasonTwo.isChecked = false
            reasonThree.isChecked = true
        }
    }

}
