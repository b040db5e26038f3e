/*
 * Shows a four-box code entry for the user's phone number, compares the typed code with an
 * expected code, and on a match replaces itself with the next registration screen. The expected
 * code first comes from the arguments, and a successful registration resend replaces it. A
 * registered SmsReceiver hands a received code to readOtp, which fills the boxes. A 30-second
 * CountDownTimer keeps the resend link hidden until it finishes, and a successful resend restarts
 * it. onDestroyView cancels the timer and unregisters the receiver.
 */
package zalvetra.com.user.feature.auth.login

import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.phone.SmsRetriever
import zalvetra.com.user.R
import zalvetra.com.user.background.OtpListener
import zalvetra.com.user.background.SmsReceiver
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.replaceFragment
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.auth.register.EmailFragment
import zalvetra.com.user.feature.auth.register.UsernameFragment
import zalvetra.com.user.network.request.CheckAuthRequest
import zalvetra.com.user.network.request.RegisterUser
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.OtpTextHandler

@Content(R.layout.fragment_otp)
class OtpFragment : BaseFragment<AuthViewModel>(), OtpListener {

    private lateinit var smsReceiver: SmsReceiver
    private lateinit var user: RegisterUser
    private var loginTag = ""
    /**
     * Expected code that the typed boxes must equal exactly, as a string.
     */
    private lateinit var sendOtp: String
    private lateinit var handler: OtpTextHandler
    private lateinit var timer: CountDownTimer
    /**
     * Chooses the next screen: any non-empty value leads to UsernameFragment, and empty leads to
     * EmailFragment.
     */
    private var redirect = ""
    private lateinit var loader: Loading

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedState: Bundle?) {
        // Reply to the resend link: on success the countdown restarts and sendOtp takes the newly
        // returned code, so earlier codes no longer match.
        model.registrationOtpLiveData.observe(this, Observer{
            loader.dismiss()
            if(it.isSuccess) {

                showTimer()
                sendOtp = it.data!!.otp
                DeviceUtils.showToastMessage(requireContext(),getString(R.string.otp_resent_tag))

            } else {
                DeviceUtils.showToastMessage(requireContext(),it.message!!)
            }

        })

        // Only dismisses the loader and shows a toast; sendOtp and the timer are left unchanged.
        model.loginOtpLiveData.observe(this, Observer{
                loader.dismiss()
                if(it.isSuccess) {

                    DeviceUtils.showToastMessage(requireContext(),getString(R.string.otp_resent_tag))

                } else {
                    DeviceUtils.showToastMessage(requireContext(),it.message!!)
                }

        })

        // user must be set here before onViewCreated reads it. The two-argument factory never puts
        // REDIRECT, so redirect falls back to "".
        arguments?.let {
            user = it.getSerializable(USER_OBJ) as RegisterUser
            loginTag = it.getString(TAG, "")
            sendOtp = it.getString(SENT_OTP,"")
            redirect = it.getString(REDIRECT,"")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val textView: AppCompatTextView = requireView().findViewById(R.id.user_phone_number)

        // %2s only pads mobileNo to at least two characters, so countryCode "91" with mobileNo
        // "9876543210" gives "+91 9876543210".
        val text = String.format("+%s %2s", user.countryCode, user.mobileNo)
        textView.setText(text)
        loader = Loading(requireContext())
        startSmsListener()
        showTimer()

        requireView().findViewById<AppCompatButton>(R.id.next_button).setOnClickListener {

            // Each of the four boxes must be non-empty; this check does not limit how many
            // characters a box holds.
            if (requireView().findViewById<AppCompatEditText>(R.id.otpText1).getText().toString().length > 0 && requireView()
                    .findViewById<AppCompatEditText>(R.id.otpText2).getText().toString().length > 0 && requireView()
                    .findViewById<AppCompatEditText>(R.id.otpText3).getText().toString().length > 0 && requireView()
                    .findViewById<AppCompatEditText>(R.id.otpText4).getText().toString().length > 0
            ) {

                // Joins the boxes in order, so boxes "1", "2", "3", "4" give s1 "12" and s2 "34",
                // and "1234" is compared with sendOtp.
                var s1 = requireView().findViewById<AppCompatEditText>(R.id.otpText1).getText()
                    .toString()
                s1 += requireView().findViewById<AppCompatEditText>(R.id.otpText2).getText()

                var s2 = requireView().findViewById<AppCompatEditText>(R.id.otpText3).getText()
                    .toString()
                s2 += requireView().findViewById<AppCompatEditText>(R.id.otpText4).getText()
                if ((s1 + s2) == sendOtp) {
                    if (redirect.length > 0) {
                        // Stops the countdown before leaving so its callbacks stop touching this
                        // screen's views.
                        timer.cancel()
                        replaceFragment(
                            R.id.frame_layout, UsernameFragment.instance(user)
                        )
                    } else {
                        timer.cancel()
                        replaceFragment(
                            R.id.frame_layout, EmailFragment.instance(user)
                        )
                    }
                } else {
                    DeviceUtils.showToastMessage(requireContext(),getString(R.string.invalid_otp_tag))
                }
            } else {
                DeviceUtils.showToastMessage(requireContext(),getString(R.string.please_enter_otp_tag))
            }

        }


        handler = OtpTextHandler(requireView().findViewById<AppCompatEditText>(R.id.otpText1), requireView().findViewById<AppCompatEditText>(R.id.otpText2), requireView().findViewById<AppCompatEditText>(R.id.otpText3), requireView().findViewById<AppCompatEditText>(R.id.otpText4)) {}
        handler.startTextChangeListener()

        // Clears the boxes, shows the loader and asks for a new registration code for the same
        // mobile number. The result arrives through the registrationOtpLiveData observer, which
        // dismisses the loader.
        requireView().findViewById<AppCompatTextView>(R.id.reset_otp)
            .setOnClickListener {
                handler.resetOTP()
                loader.showProgressBar("Re-sending Otp", "Please wait")
                model.sendOtpForRegistration(CheckAuthRequest(user.mobileNo, ""))
            }

    }

    /**
     * Registers the receiver on the context for SMS_RETRIEVED_ACTION, then starts the SmsRetriever
     * client. Start success or failure is only printed, and a thrown exception is only logged.
     */
    private fun startSmsListener() {
        smsReceiver = SmsReceiver()
        smsReceiver.setOtpListener(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        requireContext().registerReceiver(smsReceiver, intentFilter)
        try {
            val client = SmsRetriever.getClient(requireContext())
            val task = client.startSmsRetriever()
            task.addOnSuccessListener {
                println("sms reciever started successfully")
            }
            task.addOnFailureListener {
                println("sms reciever started unsuccessfully" + it.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun otpError(message: String) {
    }

    /**
     * Swaps the resend link for the countdown text and replaces any running timer, so two
     * countdowns never update the same text.
     */
    private fun showTimer() {

        requireView().findViewById<AppCompatTextView>(R.id.reset_otp)
            .setVisibility(View.GONE)
        requireView().findViewById<AppCompatTextView>(R.id.resend_timer_otp)
            .setVisibility(View.VISIBLE)

        if (::timer.isInitialized) timer.cancel()
        timer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // For millisUntilFinished 29500 this gives min 0 and sec 29, so "0:29". For 5000
                // the seconds get a leading zero: "0:05".
                val min = millisUntilFinished / 60000
                val sec = millisUntilFinished % 60000 / 1000
                // Seconds are padded to two digits
                var tick = "" + min + ":"
                tick = if (sec < 10) tick + "0" else tick
                tick += sec
                // Show to text view
                try {
                    // requireView throws once the view is gone, so a late tick is caught here
                    // instead of crashing.
                    requireView().findViewById<AppCompatTextView>(R.id.resend_timer_otp)
                        .setText(tick)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Shows the resend link again and hides the countdown; unlike onTick, this step has no
            // try around requireView.
            override fun onFinish() {
                requireView().findViewById<AppCompatTextView>(R.id.reset_otp)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<AppCompatTextView>(R.id.resend_timer_otp)
                    .setVisibility(View.GONE)

            }
        }
        timer.start()
    }

    /**
     * Copies the first four characters into the four boxes, and any characters after the fourth
     * are ignored. A code shorter than four throws inside substring after filling the earlier
     * boxes; for example "123" fills three boxes. The catch absorbs it. Filling the boxes does not
     * press the next button.
     */
    override fun readOtp(otp: String?) {
        try {
            if (otp != null && otp.length > 0) {
                requireView().findViewById<AppCompatEditText>(R.id.otpText1)
                    .setText(otp.substring(0, 1))
                requireView().findViewById<AppCompatEditText>(R.id.otpText2)
                    .setText(otp.substring(1, 2))
                requireView().findViewById<AppCompatEditText>(R.id.otpText3)
                    .setText(otp.substring(2, 3))
                requireView().findViewById<AppCompatEditText>(R.id.otpText4)
                    .setText(otp.substring(3, 4))
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        sendAnalyticsReport("Registration(OTP Screen) Activity")
    }

    /**
     * Both lateinit fields are checked before use. The receiver is unregistered from the same
     * context it was registered on in startSmsListener.
     */
    override fun onDestroyView() {
        if (::timer.isInitialized) timer.cancel()
        if (::smsReceiver.isInitialized) requireContext().unregisterReceiver(smsReceiver)
        super.onDestroyView()
    }

    /**
     * Bundle keys shared by the factories and onInitialized. No factory here puts TAG, so loginTag
     * stays "".
     */
    companion object {
        const val USER_OBJ = "user"
        const val TAG = "tag"
        const val SENT_OTP = "otp"
        const val REDIRECT = "redirect"

        /**
         * Leaves REDIRECT unset, so a matching code leads to EmailFragment.
         */
        fun instance(user: RegisterUser, otp: String) = OtpFragment().apply {
            arguments = Bundle().apply {
                putSerializable(USER_OBJ, user)
                putString(SENT_OTP, otp)
            }
        }

        /**
         * Any non-empty redirect sends a matching code to UsernameFragment, and an empty string
         * behaves like the two-argument factory.
         */
        fun instance(user: RegisterUser, otp: String, redirect: String) = OtpFragment().apply {
            arguments = Bundle().apply {
                putSerializable(USER_OBJ, user)
                putString(SENT_OTP, otp)
                putString(REDIRECT, redirect)
            }
        }

    }


}
