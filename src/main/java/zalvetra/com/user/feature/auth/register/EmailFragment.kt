/*
 * Collects the registering user's email, offers the Google account hint picker to prefill it, and
 * asks the view model whether the address is already taken before moving on. onInitialized reads
 * the RegisterUser and optional OTP from the arguments and subscribes to the email-check and
 * registration-OTP results. onViewCreated builds the loader and credentials client, wires the next
 * button and launches the picker. A successful check stores the email on the user, then either
 * requests a fresh OTP, which leads to OtpFragment, or opens UsernameFragment.
 */
package zalvetra.com.user.feature.auth.register

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Parcelable
import android.util.Patterns
import android.view.View
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.credentials.IdentityProviders
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.replaceFragment
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.auth.login.OtpFragment
import zalvetra.com.user.network.request.CheckAuthRequest
import zalvetra.com.user.network.request.RegisterUser
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import kotlinx.android.synthetic.main.fragment_email.*

@Content(R.layout.fragment_email)
class EmailFragment : BaseFragment<AuthViewModel>(), GoogleApiClient.OnConnectionFailedListener {
    private lateinit var user: RegisterUser
    private lateinit var loader: Loading
    private lateinit var googleApiClient: GoogleApiClient
    // Set to true when the last check found the email taken, and back to false on a successful
    // check.
    private var emailExist = false
    // Stays empty unless the two-argument instance factory was used; a non-empty value switches
    // the success path to sending a new OTP.
    private var otp = ""

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(bundle: Bundle?) {
        // Answers the sendOtpForRegistration call made from the email-check observer, dismissing
        // the loader that call showed; on success the user and server OTP go to OtpFragment.
        model.registrationOtpLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                replaceFragment(R.id.frame_layout, OtpFragment.instance(user, it.data!!.otp, "redirect_to_pass"))
            } else {
                DeviceUtils.showToastMessage(context!!, it.message!!)
            }
        })
        model.checkEmailLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                // The email is read from the field when the result arrives, not when the request
                // was sent.
                user.userEmail = email_edit_text.text.toString()
                // An OTP was already sent earlier: send a new one to this email
                if (otp.isNotEmpty()) {
                    model.sendOtpForRegistration(CheckAuthRequest("", email_edit_text.text.toString()))
                    loader.showProgressBar("Sending Otp on email", "Please wait")
                } else {
                    replaceFragment(R.id.frame_layout, UsernameFragment.instance(user))
                }
                emailExist = false
                email_edit_text.error = null
            } else {
                // A failed check is treated as a taken email, shown both on the field and as a
                // toast.
                email_edit_text.error = getString(R.string.email_exist)
                DeviceUtils.showToastMessage(this.context!!, getString(R.string.email_exist))
                emailExist = true
            }
        })
        // Both factories store USER_OBJ, and the observers above rely on user being set here; the
        // "" default keeps otp empty when the one-argument factory was used.
        arguments?.let {
            user = it.getSerializable(USER_OBJ) as RegisterUser
            otp = it.getString(SENT_OTP, "")
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loader = Loading(this.context!!)
        // requestEmail needs this client, so it is built before the picker launch at the end of
        // this method.
        googleApiClient = GoogleApiClient.Builder(context!!)
                .addApi(Auth.CREDENTIALS_API)
                .build()
        next_button.setOnClickListener {
            // The loader is shown only after validation passes and is dismissed by the
            // checkEmailLiveData observer.
            if (isValidation()) {
                loader.showProgressBar()
                model.checkAuthExist(CheckAuthRequest("", email_edit_text.text.toString()))
            }
        }
        requestEmail()
    }

    private fun isValidation(): Boolean {
        // Empty input is rejected first; text such as "abc" passes this but fails the pattern
        // check below.
        if (email_edit_text.text.toString().isEmpty()) {
            DeviceUtils.showToastMessage(this.context!!, getString(R.string.enter_email_tag))
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email_edit_text.text.toString()).matches()) {
            DeviceUtils.showToastMessage(this.context!!, "Please Enter Valid Email Address")
            return false
        }
        return true
    }

    private fun requestEmail() {
        val hintRequest = HintRequest.Builder()
                .setHintPickerConfig(CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE)
                .build()

        val pendingIntent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest)


        try {
            // EMAIL_REQ lets onActivityResult recognise the picker's answer; if sending fails it
            // is only logged and the email must be typed.
            startIntentSenderForResult(pendingIntent.intentSender, EMAIL_REQ, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EMAIL_REQ) {
            // Cancelling returns a non-OK result and leaves the field as it was; a picked
            // credential's id is used as the email text.
            if (resultCode == RESULT_OK) {
                val credential = data!!.getParcelableExtra<Parcelable>(Credential.EXTRA_KEY)!! as Credential
                email_edit_text.setText(credential.id)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        sendAnalyticsReport("Registration(Email Screen) Activity")
    }

    companion object {
        const val USER_OBJ = "user"
        const val SENT_OTP = "otp"
        const val EMAIL_REQ = 2

        fun instance(user: RegisterUser): EmailFragment {
            val bundle = Bundle()
            bundle.putSerializable(USER_OBJ, user)
            val emailFragment = EmailFragment()
            emailFragment.arguments = bundle
            return emailFragment
        }

        /**
         * Adds the OTP so a successful email check sends a new OTP instead of opening the username
         * screen.
         */
        fun instance(user: RegisterUser, otp: String): EmailFragment {
            val bundle = Bundle()
            bundle.putSerializable(USER_OBJ, user)
            bundle.putString(SENT_OTP, otp)
            val emailFragment = EmailFragment()
            emailFragment.arguments = bundle
            return emailFragment
        }
    }

    // Connection failures are ignored.
    override fun onConnectionFailed(p0: ConnectionResult) {
    }
}
