/*
 * Runs a four-box code entry. One instance is the text watcher and key listener for all four
 * fields, and it tracks the active box in currentEditText: focus moves forward when a box gets one
 * character and back on delete. After every text change it joins the boxes and passes the result
 * to onOtpSuccess. Nothing happens until startTextChangeListener attaches it, and resetOTP clears
 * all boxes and returns to the first.
 */
package zalvetra.com.user.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

class OtpTextHandler(
    private val otpText1: AppCompatEditText,
    private val otpText2: AppCompatEditText,
    private val otpText3: AppCompatEditText,
    private val otpText4: AppCompatEditText,
    private val onOtpSuccess: (String) -> Unit
) : TextWatcher, View.OnKeyListener {

    /**
     * The box the handler treats as active. afterTextChanged receives no view, so this field, not
     * the view that changed, decides which transition applies.
     */
    var currentEditText : AppCompatEditText = otpText1

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        val text = editable.toString()
        // Advances only on exactly one character. With otpText2 active, typing "7" moves to
        // otpText3, while a clear (length 0) stays put. otpText4 has no branch, so focus stays
        // there.
        when (currentEditText) {
            otpText1 -> if (text.length == 1) {
                currentEditText = otpText2
                otpText2.requestFocus()
            }
            otpText2 -> if (text.length == 1) {
                currentEditText = otpText3
                otpText3.requestFocus()
            }
            otpText3 -> if (text.length == 1) {
                currentEditText = otpText4
                otpText4.requestFocus()
            }
        }
        val firstOneTime = otpText1.text
            .toString() + otpText2.text
            .toString() + otpText3.text.toString() + otpText4.text
        // Runs on any change, including the clears made by onKey and resetOTP, so partial codes
        // such as "12" are passed along too.
        onOtpSuccess.invoke(firstOneTime.toString())
    }

    fun startTextChangeListener() {
        otpText1.addTextChangedListener(this)
        otpText2.addTextChangedListener(this)
        otpText3.addTextChangedListener(this)
        otpText4.addTextChangedListener(this)
        otpText1.setOnKeyListener(this)
        otpText2.setOnKeyListener(this)
        otpText3.setOnKeyListener(this)
        otpText4.setOnKeyListener(this)
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Only key-up acts, yet delete returns true for both down and up, so the field's own
            // delete never runs and all clearing happens here.
            if (event?.getAction() == KeyEvent.ACTION_UP) {
                when(currentEditText){
                    otpText1-> if (!otpText1.text.isNullOrEmpty()) {
                        otpText1.setText("")
                    }
                    // An empty active box steps back and clears the previous one; a filled box is
                    // just cleared and stays active.
                    otpText2-> if (otpText2.text.isNullOrEmpty()) {
                        currentEditText = otpText1
                        otpText1.requestFocus()
                        otpText1.setText("")
                    }else{
                        otpText2.setText("")
                    }
                    otpText3-> if (otpText3.text.isNullOrEmpty()) {
                        currentEditText = otpText2
                        otpText2.requestFocus()
                        otpText2.setText("")
                    }else{
                        otpText3.setText("")
                    }
                    otpText4-> if (otpText4.text.isNullOrEmpty()) {
                        currentEditText = otpText3
                        otpText3.requestFocus()
                        otpText3.setText("")
                    }else{
                        otpText4.setText("")
                    }
                }
            }
            return true
        }
        return false
    }

    fun resetOTP(){
        otpText1.setText("")
        otpText2.setText("")
        otpText3.setText("")
        otpText4.setText("")
        otpText1.requestFocus()
        currentEditText = otpText1
    }
}
