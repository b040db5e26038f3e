/*
 * Shows a floating dialog where the user enters a four-digit OTP, with confirm and cancel buttons
 * and a resend link gated by a 30-second countdown. The constructor only creates the Dialog.
 * showProgress inflates the layout, fills the lateinit view fields and wires every listener, so it
 * must run before retrieveOtp, startTimer's finish or the resend link touch those fields.
 * OtpTextHandler reports the typed digits so the buttons can be tinted and enabled, and confirming
 * joins the four fields into the string passed to positiveListener. Dismissing the dialog cancels
 * any running countdown.
 */
package zalvetra.com.user.utils

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import zalvetra.com.user.R

class CustomFloatDialog {

    private lateinit var resentTimerOtp: AppCompatTextView
    private lateinit var resetOtp: AppCompatTextView
    private lateinit var otpText1: AppCompatEditText
    private lateinit var otpText2: AppCompatEditText
    private lateinit var otpText3: AppCompatEditText
    private lateinit var otpText4: AppCompatEditText

    private lateinit var positiveButton: AppCompatButton

    /**
     * Holds the countdown from the latest startTimer call so the dismiss listener can cancel it.
     * It is null until startTimer runs.
     */
    private var timer: CountDownTimer? = null

    val context: Context
    private val positiveListener: (otp: String) -> Unit
    private val negativeListener: () -> Unit
    private val resendOtp: () -> Unit
    private val positiveTitle : String
    private val negativeTitle : String
    private var mDialog: Dialog
    constructor(context: Context, positiveListener: (otp: String) -> Unit,
                negativeListener: () -> Unit,
                positiveTitle :String,
                negativeTitle : String,resendOtp : () -> Unit
    ) {
        this.context = context
        this.positiveListener = positiveListener
        this.negativeListener = negativeListener
        this.resendOtp = resendOtp
        this.positiveTitle = positiveTitle
        this.negativeTitle = negativeTitle
        mDialog = Dialog(context)
    }


    /**
     * Assigned in showProgress. The resend link later calls resetOTP on it to clear the fields.
     */
    private lateinit var handler: OtpTextHandler

     fun showProgress(title: String, message: String) {
        mDialog.setContentView(R.layout.dialog_confirmation_float)
        mDialog.setCancelable(false)
        // Throws if the dialog has no window.
        val window: Window = mDialog.getWindow()!!
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
             ViewGroup.LayoutParams.WRAP_CONTENT
         )
        // Removes the default dialog background so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val dialogTitle: AppCompatTextView = mDialog.findViewById(R.id.dialog_title)
        val dialogMessage: AppCompatTextView = mDialog.findViewById(R.id.dialog_message)
        val closeDialog : AppCompatImageView = mDialog.findViewById(R.id.close_dialog)
        positiveButton  = mDialog.findViewById(R.id.positive_button)
        val enterOtpTag: AppCompatTextView = mDialog.findViewById(R.id.enter_otp_tag)
        resetOtp = mDialog.findViewById(R.id.reset_otp)
        otpText1 = mDialog.findViewById(R.id.otpText1)
        otpText2 = mDialog.findViewById(R.id.otpText2)
        otpText3 = mDialog.findViewById(R.id.otpText3)
        otpText4 = mDialog.findViewById(R.id.otpText4)
        resentTimerOtp = mDialog.findViewById(R.id.resend_timer_otp)
        enterOtpTag.text = context.getString(R.string.enter_otp_sent_offer_tag)
        // The resend link stays hidden until a countdown started by startTimer finishes.
        resetOtp.visibility  = View.GONE
        positiveButton.text = positiveTitle
        val negativeButton: AppCompatButton = mDialog.findViewById(R.id.negative_button)
        // Passing an empty negativeTitle hides the cancel button entirely.
        if (negativeTitle.isNotEmpty()){
            negativeButton.text = negativeTitle
        }else{
            negativeButton.visibility = View.GONE
        }

        closeDialog.setOnClickListener {
            mDialog.dismiss()
        }
        // Cancelling here stops later ticks and onFinish from changing views after the dialog
        // closes.
        mDialog.setOnDismissListener { timer?.cancel() }

        // Enable the confirm button only once all four OTP digits are entered
        handler = OtpTextHandler(otpText1, otpText2, otpText3, otpText4,{next->
            try {
                // With the string "1234" the confirm button is enabled and tinted green. With
                // "123" it is disabled and the cancel button takes the green tint instead.
                if (next.length==4){
                    positiveButton.isEnabled = true
                    positiveButton.backgroundTintList = ContextCompat.getColorStateList(context,
                        R.color.light_green)
                    negativeButton.backgroundTintList = ContextCompat.getColorStateList(context,
                        R.color.grey)
                }else{
                    positiveButton.isEnabled = false
                    positiveButton.backgroundTintList = ContextCompat.getColorStateList(context,
                        R.color.grey)
                    negativeButton.backgroundTintList = ContextCompat.getColorStateList(context,
                        R.color.light_green)
                }
            }catch (e:Exception){
                println("error occured is"+e.message)
                e.printStackTrace()
            }
        })

        handler.startTextChangeListener()

        positiveButton.setOnClickListener{
            // Each field is checked again on click, so a tap with any field empty shows a toast
            // instead of confirming.
            if (otpText1.text.toString().isNotEmpty() && otpText2.text
                    .toString().isNotEmpty() && otpText3.text.toString()
                    .isNotEmpty() && otpText4.text.toString().isNotEmpty()){
                // The empty string adds nothing. Fields holding "4", "0", "7", "1" produce "4071".
                val otp = otpText1.text.toString() + otpText2.text.toString() + "" + otpText3.text + otpText4.text
                positiveListener.invoke(otp)
            }else{
                DeviceUtils.showToastMessage(context,context.getString(R.string.enter_otp_to_confirm_booking_tag))
            }
        }

        negativeButton.setOnClickListener {
            negativeListener()
        }

        // The order is: clear the fields, ask for a new code, restart the countdown, then swap the
        // link for the timer label.
        resetOtp.setOnClickListener {
            handler.resetOTP()
            resendOtp()
            startTimer()
            resetOtp.visibility  = View.GONE
            resentTimerOtp.visibility = View.VISIBLE
        }

        dialogTitle.text = title
        dialogMessage.text = message
        mDialog.create()
        mDialog.show()
    }

    /**
     * Fills the four fields from the first four characters of next, and characters after the
     * fourth are ignored. A null value does nothing. A string shorter than four characters makes
     * substring throw.
     */
    fun retrieveOtp(next: String?) {
        next?.let{
            otpText1.setText(it.substring(0, 1))
            otpText2.setText(it.substring(1, 2))
            otpText3.setText(it.substring(2, 3))
            otpText4.setText(it.substring(3, 4))
        }

    }
    fun startTimer() {
        // The countdown runs for 30000 ms in total and ticks every 1000 ms.
        timer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

                var time = ""
                // For 29500 ms left, minutes is 0 and seconds is 29, giving "0:29". For 5000 ms
                // left, the zero padding gives "0:05".
                val minutes = (millisUntilFinished / 60000)
                val seconds = (millisUntilFinished % 60000 / 1000)
                time += "$minutes"
                time += ":"
                if(seconds<10) time += "0"
                time += seconds
                try {
                    resentTimerOtp.text = time
                }catch (ex:Exception){
                    ex.printStackTrace()
                }
            }

            // When the countdown ends, the timer label is replaced by the resend link, so a new
            // code can be requested.
            override fun onFinish() {
                resetOtp.visibility = View.VISIBLE
                resentTimerOtp.visibility = View.GONE
            }
        }
        timer!!.start()
    }

    /**
     * Dismissing also runs the dismiss listener set in showProgress, which cancels the countdown.
     */
    fun dismiss() {
        mDialog.dismiss()
    }
}
