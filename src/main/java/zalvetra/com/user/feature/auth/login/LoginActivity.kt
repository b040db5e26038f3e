/*
 * Runs the login screen, which signs a user in either with a mobile number and password or with a
 * four-digit one-time code sent by SMS. onInitialized registers observers on the AuthViewModel's
 * live data, reads the launch extras, registers an SMS receiver and sets the click handlers. Each
 * button press or completed code triggers a model call, and its result comes back through one of
 * those observers. A stored user, if the model returns one, is logged in at once; otherwise
 * country codes are loaded and the phone-number picker may open. The loginType string decides
 * which validation, request and error message each step uses.
 */
package zalvetra.com.user.feature.auth.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter

import androidx.lifecycle.Observer

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.iid.FirebaseInstanceId

import zalvetra.com.user.R
import zalvetra.com.user.background.OtpListener
import zalvetra.com.user.background.SmsReceiver
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.auth.forgotpass.ForgotPasswordActivity
import zalvetra.com.user.feature.auth.register.RegistrationActivity
import zalvetra.com.user.feature.auth.walkthrough.WalkthroughActivity
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.request.CarBandRequest
import zalvetra.com.user.network.request.CheckAuthRequest
import zalvetra.com.user.network.request.LoginRequest
import zalvetra.com.user.utils.AppSignatureHelper
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.OtpTextHandler
import zalvetra.com.user.utils.SessionManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login.*

/**
 * Login screen supporting password and otp login
 */
@Content(R.layout.activity_login)
class LoginActivity : BaseActivity<AuthViewModel>(), OtpListener {

    /**
     * Counter to keep a track of number of resend otp clicked
     */
    private var count = 0

    /**
     * Loader to show progress bar
     */
    lateinit var loader: Loading


    // Holds either "password" or "otp". It is switched by the three mode buttons and by a
    // phone-number bundle extra, and read by checkValidationAndLogin and the login observer to
    // choose validation, the stored password and the error text.
    var loginType:String = "password"


    /**
     * Handler for otp text changes
     */
    private lateinit var handler: OtpTextHandler

    /**
     * timer for otp delay resend
     */
    var timer: CountDownTimer? = null

    /**
     * String for otp sent or resent
     */
    var otpSentFlag = "sent"

    /**
     * String for booking id
     */
    var bookingId = ""

    /**
     * String for class name
     */
    var className = ""

    /**
     * Adapter for country code spinner
     */
    private lateinit var countryCodeAdapter: ArrayAdapter<String>


    /**
     *List to hold country codes
     */
    lateinit var countryItems: ArrayList<String>

    /**
     * Sms reciever to read otp automatically from sms
     */
    private lateinit var smsReceiver: SmsReceiver


    /**
     * Google api client
     */
    private lateinit var googleApiClient: GoogleApiClient

    /**
     * Variable for checking request phone number
     */
    private var isRequestPhoneNumber = true

    /**
     * Injects the dependency graph on the container.
     *
     * @param component that holds all the dependencies for the container
     */
    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    /**
     * Called when layout is created
     *
     * @param savedInstanceState contains the data it most recently
     * supplied in onSaveInstanceState(Bundle) or null
     *                        if none is provided
     */
    override fun onInitialized(savedInstanceState: Bundle?) {
        // Created first because every observer below shows or dismisses it.
        loader = Loading(this)
        // The saved user, or null, comes back through userDataLiveData just below.
        model.getUserData(applicationContext)
        // A non-null user fills the fields and resends its stored credentials at once, with no
        // button press. Null means a fresh login, so country codes are fetched instead.
        model.userDataLiveData.observe(this, Observer {
            if (it != null) {
                loader.showProgressBar("Verifying", "Please wait")
                mobile_number_edit_text.setText(it.customerMobileNo)
                password_edit_text.setText(it.password)
                print("password is ${it.isVendor}")
                // The device id falls back to the mobile number with the fixed suffix when the
                // Firebase token is null. The other two login calls use the same fallback.
                model.checkLoginCredentials(LoginRequest("1", it.customerMobileNo, it.password, FirebaseInstanceId.getInstance().token ?: it.customerMobileNo + "666"))
            } else {
                loader.showProgressBar("Initializing", "Please wait")
                // The response arrives in countryCodeLiveData, which fills the spinner and may
                // open the phone-number picker.
                model.countryCode(CarBandRequest("GB"))
            }
        })


        if (intent != null) {
            // Extras are copied only when present and non-empty, so bookingId and className
            // otherwise stay "". Both are later forwarded to HomePageActivity.
            if (intent.getStringExtra("booking_id")?.isNotEmpty() == true) {
                bookingId = intent.getStringExtra("booking_id")!!
            }
            if (intent.getStringExtra("class_name")?.isNotEmpty() == true) {
                className = intent.getStringExtra("class_name")!!
            }
            /**
             * Checks if login intent carries a phone number bundle
             */
            val bundle = intent.getBundleExtra(BUNDLE_EXTRA)
            // The bundle is present when the screen was opened through the companion intent(). It
            // puts the UI straight into OTP mode with the number filled in, the same changes
            // login_with_otp makes.
            if (bundle != null) {
                val phoneNumber = bundle.getString(PHONE_NUMBER)

                /**
                 * Changes the login ui for login with otp
                 */
                password_layout.visibility = View.GONE
                login_with_password.visibility = View.VISIBLE
                sign_in_button.text = getString(R.string.send_otp_login_tag)
                loginType = "otp"
                login_with_otp.visibility = View.GONE
                forgot_password.visibility = View.GONE

                mobile_number_edit_text.setText(phoneNumber)
                // The number is already known, so the country-code observer skips the phone-number
                // picker.
                isRequestPhoneNumber = false
            }


        }

        // Logs the first entry of AppSignatureHelper's signature list.
        Log.v("hash key is", "onInitialized: ${AppSignatureHelper(this).appSignatures[0]}")


        /**
         * Starts the sms listener for getting otp
         */

        startSmsListener()


        /**
         ** Get response for checking email registered
         */
        model.checkEmailLiveData.observe(this, Observer {
            // Handles the checkAuthExist result in OTP mode. A success result shows the
            // not-registered toast, while a failure result goes on to send the login code.
            loader.dismiss()
            if (it.isSuccess) {
                DeviceUtils.showToastMessage(this, getString(R.string.mobile_not_registered))


            } else {
                // Marks this as a first send, so the code screen shows the "sent" heading rather
                // than the "resent" one.
                otpSentFlag = "sent"
                loader.showProgressBar("Sending Otp", "Please wait")
                model.sendOtpForLogin(CheckAuthRequest(mobile_number_edit_text.text.toString(), ""))
            }
        })

        // Receives the sendOtpForLogin result, both from the first send and from resend_otp.
        model.loginOtpLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                // On success the resend link is hidden and a 30-second countdown is shown in its
                // place. onFinish brings the link back.
                didnt_receive_tag.visibility = View.GONE
                resend_otp.visibility = View.GONE
                resend_timer.visibility = View.VISIBLE
                // A new timer is built for each send. The reference kept here is what a successful
                // login and onDestroy cancel.
                timer = object : CountDownTimer(30000, 1000) {

                    override fun onFinish() {
                        didnt_receive_tag.visibility = View.VISIBLE
                        resend_otp.visibility = View.VISIBLE
                        resend_timer.visibility = View.GONE
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        // Formats the time left as minutes and zero-padded seconds. For example,
                        // 25000 ms gives temp 0 and seconds 25, shown as "0:25"; 9000 ms shows as
                        // "0:09".
                        val temp = (millisUntilFinished / 60000)
                        val seconds = (millisUntilFinished % 60000 / 1000)
                        var tempStr = temp.toString() + ":"
                        if (seconds < 10) tempStr += "0"
                        tempStr += seconds
                        try {
                            // Any exception from setting the text is printed rather than thrown
                            // out of the tick.
                            resend_timer.text = tempStr
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                timer?.start()
                var mobile = "******"
                // Masks the number as six asterisks followed by characters 6 to 9, so "0123456789"
                // becomes "******6789". The first send is only reached after isValidationForOtp
                // has required at least ten characters.
                mobile += mobile_number_edit_text.text.toString().substring(6, 10)
                // otpSentFlag chooses between the sent and resent headings. The masked number is
                // placed on a new line below the heading.
                if (otpSentFlag == "sent") send_otp_tag.text = String.format("%s \n %2s", getString(R.string.otp_tag), mobile) else send_otp_tag.text = String.format("%s \n %2s", getString(R.string.otp_resend_tag), mobile)

                // Swaps the number and password form for the four code boxes.
                login_otp_layout.visibility = View.VISIBLE
                login_with_password_layout.visibility = View.GONE
            } else {
                DeviceUtils.showToastMessage(this, it.message!!)
            }
        })

        /**
         * Gets the country code based on the region
         */

        model.countryCodeLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                // Appends without clearing, so each successful response adds its codes after any
                // entries already present.
                it.data!!.map { item ->
                    countryItems.add(item.countryCode)
                }
                countryCodeAdapter = ArrayAdapter(
                        this@LoginActivity,
                        android.R.layout.simple_spinner_item,
                        countryItems
                )
                // The picker opens only when no number arrived in the launch bundle.
                if (isRequestPhoneNumber) {
                    requestPhoneNumber()
                }


                countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                country_code_spinner.adapter = countryCodeAdapter
                (0 until countryItems.size).forEach { i ->
                    if (countryItems[i] == "91")
                        // The loop leaves the spinner on the last entry equal to "91". If no entry
                        // matches, the adapter's default selection stays.
                        country_code_spinner.setSelection(i)
                }

            }

        })


        /**
         * Gets the login response and moves to the next screen
         */
        model.loginLiveData.observe(this, Observer {
            // Receives login results from the sign-in button, the keyboard Done action, a
            // completed four-digit code and the saved-user auto-login.
            if (it.isSuccess) {
                // The password saved with the user record is whatever was typed. In password mode
                // that is the password field; in OTP mode it is the four code digits joined in
                // order, which the startup auto-login later sends as the password.
                if(loginType == "password"){
                    it.data!!.password = password_edit_text.text.toString()
                }else {
                    it.data!!.password = "${otpText1.text.toString()}${otpText2.text.toString()}" + "${otpText3.text.toString()}${otpText4.text}"
                }
                println("is vendor is ${it.data!!.isVendor}")
                // Replaces the local user record in two steps on the io scheduler. deleteUserData
                // runs first, and only after it completes is insertUserData called with the
                // response data. A failure in either step is logged and shown as a toast.
                val id = DbManager.getDatabaseInstance(this@LoginActivity)
                        .userDao()
                        .deleteUserData()

                id
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            val compositeDisposable = CompositeDisposable()
                            compositeDisposable.add(
                                    DbManager.getDatabaseInstance(this@LoginActivity)
                                            .userDao()
                                            .insertUserData(it.data)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe({
                                            }, { throwable ->
                                                Log.e("LoginActivity", "insertUserData failed", throwable)
                                                DeviceUtils.showToastMessage(this@LoginActivity, throwable.localizedMessage ?: "")
                                            }))
                        }, {
                            e->
                            Log.e("LoginActivity", "deleteUserData failed", e)
                            DeviceUtils.showToastMessage(this@LoginActivity, e.localizedMessage ?: "")
                        })

                // Navigation starts right after subscribing and does not wait for the database
                // writes. An empty "first_time" session value opens the walkthrough with the
                // customer name; any other value opens the home page carrying bookingId and
                // className.
                if (SessionManager.getInstance(this).getSessionData("first_time") == "") {
                    startActivity(WalkthroughActivity.intent(this, it.data!!.customerName, "no"))
                    finish()

                } else {
                    // Cancels the resend countdown before leaving; onDestroy cancels it again.
                    timer?.cancel()
                    val intent = Intent(this, HomePageActivity::class.java)
                    intent.putExtra("booking_id", bookingId)
                    intent.putExtra("class_name", className)
                    startActivity(intent)
                    finish()
                }
            } else {
                // The loader is dismissed here only on failure. On success it stays showing until
                // onDestroy dismisses it.
                loader.dismiss()
                // When the auto-login path skipped the country-code request, a failed login
                // fetches the codes now so the spinner can still be filled.
                if (countryItems.isEmpty()) {
                    model.countryCode(CarBandRequest("GB"))
                }
                if(loginType == "password") {
                    DeviceUtils.showToastMessage(this, it.message!!)
                }else{
                    // In OTP mode the server's message is replaced by a fixed invalid-code text.
                    DeviceUtils.showToastMessage(this, getString(R.string.invalid_otp_tag))
                }
            }
        })

        // Starts empty. The country-code observer appends to it, and onActivityResult matches
        // picked numbers against it.
        countryItems = arrayListOf()
        // Carries only the credentials API. requestPhoneNumber uses it to build the picker intent.
        googleApiClient = GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .build()
        /**
         * Starts the forgot password activity
         */
        forgot_password.setOnClickListener {
            // Detaches this activity from the receiver and unregisters it before opening
            // forgot-password. The catch absorbs the exception Android throws if the receiver is
            // already unregistered.
            smsReceiver.otpListener = null
            try {
                unregisterReceiver(smsReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        // Switches to OTP mode: it hides the password field and forgot link, relabels the sign-in
        // button and shows the link back to password mode.
        login_with_otp.setOnClickListener {
            password_layout.visibility = View.GONE
            login_with_password.visibility = View.VISIBLE
            sign_in_button.text = getString(R.string.send_otp_login_tag)
            loginType = "otp"
            login_with_otp.visibility = View.GONE
            forgot_password.visibility = View.GONE
        }
        login_with_password.setOnClickListener {
            password_layout.visibility = View.VISIBLE
            login_with_password.visibility = View.GONE
            sign_in_button.text = getString(R.string.sign_in_tag)
            loginType = "password"
            login_with_otp.visibility = View.VISIBLE
            forgot_password.visibility = View.VISIBLE
        }
        // Leaves the code-entry screen entirely and restores the full password form. By contrast,
        // login_with_password only toggles fields within the form.
        login_with_password_otp.setOnClickListener {
            password_layout.visibility = View.VISIBLE
            login_with_password.visibility = View.GONE
            sign_in_button.text = getString(R.string.sign_in_tag)
            loginType = "password"
            login_otp_layout.visibility = View.GONE
            login_with_otp.visibility = View.VISIBLE
            forgot_password.visibility = View.VISIBLE
            login_with_password_layout.visibility = View.VISIBLE
        }


        /**
         * Logs in the user on login button click
         */
        sign_in_button.setOnClickListener {
            checkValidationAndLogin()
        }
        // The callback receives the code assembled from the four boxes. Only a four-character code
        // triggers a login with the typed mobile number, so partial input sends nothing.
        handler = OtpTextHandler(otpText1, otpText2, otpText3, otpText4, {
            try {
                if (it.length == 4) {
                    loader.showProgressBar("Verifying", "Please wait")
                    val number = mobile_number_edit_text.text.toString()
                    model.checkLoginCredentials(LoginRequest("1", number, it, FirebaseInstanceId.getInstance().token ?: number + "666"))
                }
            } catch (e: Exception) {
                println("error occured is ${e.message}")
                e.printStackTrace()
            }
        })

        /**
         * Resend otp to the given phone number
         */
        resend_otp.setOnClickListener {
            // Allows three resends per activity instance. count is never reset, so the fourth tap
            // only shows the limit toast.
            if (count < 3) {
                otpSentFlag = "resent"
                handler.resetOTP()
                count++
                loader.showProgressBar("Re-sending Otp", "Please wait")
                model.sendOtpForLogin(CheckAuthRequest(mobile_number_edit_text.text.toString(), ""))
            } else {
                DeviceUtils.showToastMessage(this, getString(R.string.otp_resend_error_tag))
            }
        }

        handler.startTextChangeListener()
        mobile_number_edit_text.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    // Next from the number field only makes the password field focusable and
                    // consumes the action.
                    password_edit_text.isFocusable = true
                    true
                }
                else -> false
            }

        }

        /**
         * Calls the login functionality when user clicks the action go button
         */
        password_edit_text.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // Done on the password field submits the same way as the sign-in button.
                    checkValidationAndLogin()
                    true
                }
                else -> false
            }
        }


        /**
         * Starts the register activity for login
         */
        sign_up_user.setOnClickListener {
            startActivity(Intent(this, RegistrationActivity::class.java))
            // Finishes this screen, so backing out of registration does not return here.
            finish()
        }
    }


    // Shared by the sign-in button and the Done key. Password mode validates and sends the
    // credentials directly. OTP mode validates the number and calls checkAuthExist, whose observer
    // then sends the code.
    private fun checkValidationAndLogin() {
        if(loginType == "password") {
            if (isValidation()) {
                var deviceId = ""
                // Any failure reading the token, including a null token reaching !!, falls back to
                // the mobile number plus the fixed suffix.
                deviceId = try {
                    FirebaseInstanceId.getInstance().token!!
                } catch (e: Exception) {
                    mobile_number_edit_text.text.toString() + "666"
                }
                loader.showProgressBar("Validating", "Please wait")
                var mobileNo = mobile_number_edit_text.text.toString()
                var password = password_edit_text.text.toString()
                model.checkLoginCredentials(LoginRequest("1", mobileNo, password, deviceId))
            }
        }else{
            if(isValidationForOtp()){
                loader.showProgressBar("Verifying phone number","Please wait")
                val phoneNumber = mobile_number_edit_text.text.toString()
                model.checkAuthExist(CheckAuthRequest(phoneNumber, ""))
            }
        }
    }


    /**
     * Displays the different phone numbers in the device
     */
    private fun requestPhoneNumber() {

        // Builds a picker that offers the device's phone numbers. Its result returns to
        // onActivityResult under LoginFragment.PHONE_NUMBER_REQ.
        val hintRequest = HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build()
        val intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest)
        try {
            // A SendIntentException is printed, and the screen stays on manual entry.
            startIntentSenderForResult(intent.intentSender, LoginFragment.PHONE_NUMBER_REQ, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }

    }

    /**
     * Fills the phone number and country code picked from the hint picker
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == LoginFragment.PHONE_NUMBER_REQ) {
            // Only RESULT_OK is handled, so a cancelled picker leaves the fields unchanged.
            if (resultCode == Activity.RESULT_OK) {
                val cred: Credential? = data!!.getParcelableExtra(Credential.EXTRA_KEY)
                // Strips a leading "+" and then takes the longest country code that prefixes the
                // number, so a longer code wins over a shorter one with the same start. For
                // example, with codes "4" and "44", "+4412345678" matches "44" and the field gets
                // "12345678".
                val number = cred!!.id.removePrefix("+")
                val code = countryItems.sortedByDescending { it.length }.firstOrNull { it.isNotEmpty() && number.startsWith(it) }
                // When no code matches, the whole number without "+" goes into the field and the
                // spinner is left as it was.
                mobile_number_edit_text.setText(if (code != null) number.substring(code.length) else number)
                if (code != null) {
                    // indexOf returns the first occurrence, so duplicated codes select the
                    // earliest entry.
                    country_code_spinner.setSelection(countryItems.indexOf(code))
                }
            }
        }
    }

    /**
     * Validates the mobile number and password entered by the user
     */
    private fun isValidation(): Boolean {
        // Checks run in order: empty number, fewer than ten characters, then empty password. The
        // first failing check shows its toast and returns false. Only a minimum length is
        // enforced, so longer numbers pass.
        if (mobile_number_edit_text.text!!.isEmpty()) {
            DeviceUtils.showToastMessage(this, getString(R.string.please_enter_mobile_number_tag))
            return false
        } else if (mobile_number_edit_text.text.toString().length < 10) {
            DeviceUtils.showToastMessage(this, getString(R.string.invalid_number_tag))
            return false
        } else if (password_edit_text.text!!.isEmpty()) {
            DeviceUtils.showToastMessage(this, getString(R.string.please_enter_password))
            return false
        } else return true
    }

    // Applies the same number checks as isValidation, without the password check; it is used in
    // OTP mode.
    private fun isValidationForOtp(): Boolean {
        if (mobile_number_edit_text.text!!.isEmpty()) {
            DeviceUtils.showToastMessage(this, getString(R.string.please_enter_mobile_number_tag))
            return false
        } else if (mobile_number_edit_text.text.toString().length < 10) {
            DeviceUtils.showToastMessage(this, getString(R.string.invalid_number_tag))
            return false
        } else return true
    }





    /**
     * Overrides the back button functionality
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // The receiver may already be gone after forgot-password, so the exception is caught.
        // onDestroy later tries to unregister again and catches the same way.
        try {
            unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        finish()

    }


    /**
     * Sms Listener to get Sms in background
     */
    private fun startSmsListener() {
        /**
         * Sms Reciever for background
         */
        smsReceiver = SmsReceiver()
        // The receiver calls back into this activity through OtpListener; forgot_password clears
        // this link.
        smsReceiver.otpListener = this
        val filter = IntentFilter()
        filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // The receiver is registered for SMS_RETRIEVED_ACTION before the retriever starts, so a
        // message arriving right after the start has a receiver.
        registerReceiver(smsReceiver, filter)

        try {
            val client = SmsRetriever.getClient(this)
            // The start outcome is only printed. On failure, the code can still be typed by hand.
            val task = client.startSmsRetriever()
            task.addOnSuccessListener {
                println("sms reciever started successfully")
                // API successfully started
            }

            task.addOnFailureListener {
                println("sms reciever started unsuccessfully${it.message}")
                // Fail to start API
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fill the otp in edit text edit_text
     */
    override fun readOtp(otp: String?) {
        // Splits the code into its first four characters, one per box, and ignores any extra
        // characters. A code shorter than four characters throws inside the try, leaving earlier
        // boxes filled and later ones unchanged.
        if (otp != null) {
            try {
                otpText1.setText(otp.substring(0, 1))
                otpText2.setText(otp.substring(1, 2))
                otpText3.setText(otp.substring(2, 3))
                otpText4.setText(otp.substring(3, 4))

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun otpError(message: String) {

    }

    companion object {

        /**
         * Key for bundle
         */
        const val BUNDLE_EXTRA = "bundle_extra"


        /**
         * Key for mobile number
         */
        const val PHONE_NUMBER = "phone_number"


        /**
         * Form the [Intent] for launching
         *
         * @param context the context used to launch the activity
         * @param phoneNumber the phone number for login
         *
         * @return instance of [Intent]
         */
        fun intent(context: Context, phoneNumber: String): Intent {
            // Stores the number under PHONE_NUMBER inside a bundle kept under BUNDLE_EXTRA. This
            // is the pair onInitialized reads to open the screen in OTP mode.
            val bundle = Bundle()
            bundle.putString(PHONE_NUMBER, phoneNumber)
            return Intent(context, LoginActivity::class.java).apply {
                putExtra(BUNDLE_EXTRA, bundle)
            }

        }
    }

    /**
     * Calls resume method of super class and sends analytics report
     */
    override fun onResume() {
        super.onResume()
        sendAnalyticsReport("Login Activity")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a loader still showing, for example after a successful login. It then stops
        // the countdown and unregisters the receiver, catching the exception if that was already
        // done.
        if(loader.isShowing()){
            loader.dismiss()
        }
        timer?.cancel()
        try {
            unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
