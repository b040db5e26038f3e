/*
 * Runs a phone-based password reset as one screen in three stages, tracked by buttonType: send an
 * OTP to a 10-digit number, verify the four OTP digits, then submit a new password. Each stage's
 * button press calls an AuthViewModel method, and a LiveData observer reacts to the result by
 * dismissing the loader and showing the next stage or a toast. An SMS broadcast receiver,
 * registered at start, can fill the OTP boxes through readOtp. A 30-second CountDownTimer, created
 * on each successful send, shows the resend option when it ends.
 */
package zalvetra.com.user.feature.auth.forgotpass

import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.phone.SmsRetriever
import zalvetra.com.user.R
import zalvetra.com.user.background.OtpListener
import zalvetra.com.user.background.SmsReceiver
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.network.model.ChangePassRequest
import zalvetra.com.user.network.model.OtpVerificationRequest
import zalvetra.com.user.network.request.ForgotPassRequest
import zalvetra.com.user.utils.AppSignatureHelper
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.OtpTextHandler
import kotlinx.android.synthetic.main.activity_forgot_pass.*

@Content(R.layout.activity_forgot_pass)
class ForgotPasswordActivity : BaseActivity<AuthViewModel>(), OtpListener {

    private lateinit var handler: OtpTextHandler
    // Stage key read by the send_otp_button handler: "sent" is the initial stage, the send-success
    // observer sets "verify", and the verify-success observer sets "change password"; any other
    // value makes a click do nothing.
    var buttonType = "sent"

    // Created in onInitialized before any click can start a request; every observer dismisses it,
    // so each request path shows it first.
    lateinit var loader: Loading

    private lateinit var smsReceiver: SmsReceiver
    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {

        startSmsListener()

        val helper = AppSignatureHelper(this);
        val signatures = helper.appSignatures;
        
        // The SMS Retriever API only delivers messages that carry this app hash, so the first
        // signature is printed to standard output.
        println("hash key is"+signatures[0])
        // On success the receiver is unregistered inside try/catch, since unregistering one that
        // is already gone throws, and the screen closes.
        model.updatePasswordLiveData.observe(this, Observer { it ->
            loader.dismiss()
            if (it.isSuccess) {
                DeviceUtils.showToastMessage(
                    this,
                    getString(R.string.password_reset_tag)
                )
                try {
                    unregisterReceiver(smsReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finish()
            } else
                DeviceUtils.showToastMessage(this, it.message!!)
        })

        model.otpVerificationLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                // Verification can only be reached after a successful send, which assigns timer,
                // so this cancel never meets an uninitialized lateinit.
                timer.cancel()
                // The OTP boxes are hidden but not cleared, because the change-password request
                // later reads the same four digits again.
                layout_otp.visibility = View.GONE
                otp_code_layout.visibility = View.GONE
                new_password_layout.visibility = View.VISIBLE
                confirm_password_layout.visibility = View.VISIBLE
                send_otp_button.text = getString(R.string.change_password_tag)
                buttonType = "change password"
                associated_tag.text = getString(R.string.otp_verified_successfully_tag)
            } else
                DeviceUtils.showToastMessage(this, it.message!!)
        })

        model.forgotPassLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                toolbar_title.text = getString(R.string.verification_tag)
                // The send stage only calls the server when the number has exactly 10 characters,
                // so substring(6, 10) is the last four; "9876543210" becomes "******3210".
                val numberHidden = "******" + mobile_number_edit_text.text!!.toString().substring(6, 10)
                associated_tag.text = "%s %2s".format(getString(R.string.otp_sent_tag), numberHidden)
                didnt_receive_tag.visibility = View.GONE
                resend_otp.visibility = View.GONE
                resend_timer_forgot.visibility = View.VISIBLE
                // A new timer is built on every successful send, including resends, so the
                // countdown restarts at 30 seconds each time.
                timer = object : CountDownTimer(30000, 1000) {
                    override fun onFinish() {
                        didnt_receive_tag.visibility = View.VISIBLE
                        resend_otp.visibility = View.VISIBLE
                        resend_timer_forgot.visibility = View.GONE
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // For 29500 ms left, minute is 0 and seconds is 29, giving "0:29"; at 5000
                        // ms the padding step yields "0:05".
                        var minute = millisUntilFinished / (60 * 1000)
                        var seconds = millisUntilFinished / 1000 % 60

                        val timerText =
                            StringBuilder().append("").append(minute)
                                .append(":")
                        if (seconds < 10)
                            timerText.append("0")
                        timerText.append(seconds)

                        try {
                            resend_timer_forgot.text = timerText
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                timer.start()
                send_otp_tag.visibility = View.GONE
                send_otp_button.text = getString(R.string.verify_otp_tag)
                buttonType = "verify"
                layout_otp.visibility = View.VISIBLE
                otp_code_layout.visibility = View.VISIBLE
                phone_number_layout.visibility = View.GONE

                forgot_pass_icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.verify_otp))
            } else
                DeviceUtils.showToastMessage(this, it.message!!)
        })

        loader = Loading(this)

        toolbar_title.text = getString(R.string.forgot_pass)
        back_arrow.setOnClickListener {
            // Back can be pressed before any OTP was sent, when timer is still unassigned, hence
            // the isInitialized guard.
            if (::timer.isInitialized) timer.cancel()
            try {
                unregisterReceiver(smsReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            finish()
        }

        // Shows a "resent" toast whenever loginOtpLiveData reports success.
        model.loginOtpLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                DeviceUtils.showToastMessage(this, getString(R.string.otp_resent_tag))
            } else
                DeviceUtils.showToastMessage(this, it.message!!)
        })

        // Clears the OTP boxes and repeats the forgot-password request, so a successful resend
        // goes through the forgotPassLiveData observer and restarts the timer.
        resend_otp.setOnClickListener {
            handler.resetOTP()
            loader.showProgressBar("Re-sending Otp", "Please wait")
            model.forgotPassword(ForgotPassRequest(phoneNumber = mobile_number_edit_text.text!!.toString()))
        }
        send_otp_button.setOnClickListener {

            when {
                // in case of verify otp.
                buttonType.contentEquals("verify") -> {
                    // All four boxes must be non-empty; the code is their text joined in order 1
                    // to 4, for example "4", "7", "0", "2" gives "4702".
                    if (otpText1.text!!.toString().isNotEmpty() && otpText2.text!!.toString().isNotEmpty() && otpText3.text!!.toString().isNotEmpty() && otpText4.text!!.toString().isNotEmpty()) {
                        loader.showProgressBar("Verifying otp", "Please wait")
                        model.verifyOtp(
                            otpVerificationRequest = OtpVerificationRequest(
                                mobileNo = mobile_number_edit_text.text!!.toString(), otp = otpText1.text!!.toString() + otpText2.text + otpText3.text!!.toString() + otpText4.text
                            )
                        )
                    } else {
                        DeviceUtils.showToastMessage(this, getString(R.string.enter_otp_tag))
                    }
                }

                //in case of change password
                buttonType.contentEquals("change password") -> {
                    // Checks run in order: empty new password, empty confirmation, then mismatch,
                    // and only the first failing one is shown.
                    if (new_password_edit_text.text!!.toString().isEmpty()) {
                        DeviceUtils.showToastMessage(this, getString(R.string.enter_new_pass))
                    } else {
                        if (cnf_password_edit_text.text!!.toString().isEmpty()) {
                            DeviceUtils.showToastMessage(this, getString(R.string.enter_confirm_pass))
                        } else {
                            if (new_password_edit_text.text!!.toString() != cnf_password_edit_text.text!!.toString()) {
                                DeviceUtils.showToastMessage(this, getString(R.string.password_dont_match))
                            } else {
                                // The request carries the number, the OTP still in the boxes and
                                // the new password; the loader is shown after the call is made.
                                model.updatePassword(
                                    changePassRequest = ChangePassRequest(
                                        mobileNo = mobile_number_edit_text.text!!.toString(),
                                        otp = otpText1.text!!.toString() + otpText2.text + otpText3.text!!.toString() + otpText4.text,
                                        password = new_password_edit_text.text!!.toString()
                                    )
                                )
                                loader.showProgressBar("Updating", "Please wait")
                            }
                        }
                    }
                }
                // in case of sent otp.
                buttonType.contentEquals("sent") -> {
                    if (mobile_number_edit_text.text!!.toString().isNotEmpty() && mobile_number_edit_text.text!!.toString().length == 10) {
                        loader.showProgressBar("Verifying your mobile number", "Please wait")
                        model.forgotPassword(
                            forgotPassRequest = ForgotPassRequest(
                                phoneNumber = mobile_number_edit_text.text!!.toString()
                            )
                        )
                    } else {
                        DeviceUtils.showToastMessage(this, getString(R.string.invalid_number_tag))
                    }
                }
            }
        }

        // Created last, but clicks that call resetOTP can only arrive after onInitialized returns,
        // so handler is set by then.
        handler = OtpTextHandler(otpText1, otpText2, otpText3, otpText4) {
            //On otp put completion

        }
        handler.startTextChangeListener()


    }


    // Registered once per onInitialized; the back arrow, back press and a successful reset each
    // try to unregister it.
    private fun startSmsListener() {
        smsReceiver = SmsReceiver()
        smsReceiver.setOtpListener(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // The receiver stays registered from here until the user leaves by the back arrow or back
        // press, or the password reset succeeds.
        registerReceiver(smsReceiver, intentFilter)
    }

    // Puts the first four characters of the OTP into the boxes one each; for "123" three boxes are
    // filled before substring(3, 4) throws and is caught, and a null otp does nothing.
    override fun readOtp(otp: String?) {
        otp?.let {
            try {
                otpText1.setText(it.substring(0, 1))
                otpText2.setText(it.substring(1, 2))
                otpText3.setText(it.substring(2, 3))
                otpText4.setText(it.substring(3, 4))

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun otpError(message: String) {

    }

    // The listener is cleared first, so an SMS that arrives during teardown no longer writes into
    // the OTP boxes.
    override fun onBackPressed() {
        super.onBackPressed()
        smsReceiver.setOtpListener(null)
        if (::timer.isInitialized) timer.cancel()
        try {
            unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()
    }

    // Assigned only in the send-success observer, so every use outside it checks isInitialized.
    lateinit var timer: CountDownTimer

    override fun onResume() {
        super.onResume()
        // Reports the screen name on every resume, not only the first.
        sendAnalyticsReport("Forgot Password Activity")
    }
}
