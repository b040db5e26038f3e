/*
 * When the first button is clicked, keeps the three radio buttons mutually exclusive and sets the
 * shared flag to record that a reason was chosen.
 */
package zalvetra.com.user.feature.mybookings

import android.view.View
import android.widget.RadioButton

import kotlin.jvm.internal.Ref

class ReasonOneSelectedListener(
    private val reasonOne:RadioButton,
    private val isReasonSelected:Ref.BooleanRef,
    private val reasonTwo:RadioButton,
    private val reasonThree:RadioButton) :View.OnClickListener{
    override fun onClick(v: View?) {
        // Acts only if the click left this button checked; this listener sets the flag but never
        // clears it.
        if (reasonOne.isChecked) {
            isReasonSelected.element = true
            reasonOne.isChecked = true
            reasonTwo.isChecked = false
            reasonThree.isChecked = false
        }
    }

}
