/*
 * Runs the phone-and-password login screen and can switch it into a one-way registration mode.
 * When the view is created it builds a credentials client, fills the country spinner and opens the
 * phone-number hint picker at once. The picked number comes back in onActivityResult and fills the
 * phone field. In login mode the main button validates the fields, shows the loader and asks the
 * view model to check the credentials. The loginLiveData observer registered in onInitialized then
 * dismisses the loader and either opens the home page or shows the error message.
 */
package zalvetra.com.user.feature.auth.login

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.LoginRequest
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading

@Content(R.layout.fragment_login)
class LoginFragment : BaseFragment<AuthViewModel>() {
    /**
     * Built with only the credentials API, and used just to create the hint picker intent.
     */
    private lateinit var googleApiClient: GoogleApiClient
    /**
     * Shown before each login request and dismissed by the observer on every result, whether it
     * succeeded or failed.
     */
    private lateinit var loader: Loading
    /**
     * Picks what the main button does: "login" sends credentials, and any other value only checks
     * for a phone number. The register click sets it to "register", and nothing here sets it back.
     */
    private var loginTag = "login"

    companion object {
        /**
         * Request code passed to startIntentSenderForResult and matched again in onActivityResult.
         */
        const val PHONE_NUMBER_REQ = 1
    }

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(bundle: Bundle?) {
        // The observer is bound to this fragment's lifecycle. A failed Resource must carry a
        // non-null message, because the !! would throw on null.
        model.loginLiveData.observe(this, Observer<Resource<UserResponse>> {
            loader.dismiss()
            when (it.isSuccess) {
                true -> {
                    println("Success" + it.data)
                    startActivity(HomePageActivity.intent(requireContext()))
                }
                false -> {
                    DeviceUtils.showToastMessage(requireContext(), it.message!!)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        googleApiClient = GoogleApiClient.Builder(requireContext()).addApi(Auth.CREDENTIALS_API).build()
        loader = Loading(requireContext())

        val countries = getCountryCode()

        val spinnerArrayAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, countries)
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<AppCompatSpinner>(R.id.number_spinner).adapter = spinnerArrayAdapter
        // Opens the picker on every view creation, before any user action; the choice arrives
        // through onActivityResult.
        requestPhoneNumber()
        requireView().findViewById<ConstraintLayout>(R.id.get_started_button).setOnClickListener {
            when (loginTag) {
                "login" -> {
                    if (isValidation()) {
                        loader.showProgressBar()
                        val phoneNumber = requireView().findViewById<AppCompatEditText>(R.id.phone_number).text.toString()
                        val password = requireView().findViewById<AppCompatEditText>(R.id.password).text.toString()
                        // Only the phone number and password come from input; the first and last
                        // arguments are fixed literals. The number is sent without the spinner's
                        // prefix.
                        model.checkLoginCredentials(LoginRequest("1", phoneNumber, password, "666"))
                    }
                }
                else -> {
                    // In register mode the click shows the same empty-number toast as isValidation
                    // and does nothing else.
                    if (requireView().findViewById<AppCompatEditText>(R.id.phone_number).text!!.isEmpty())
                        DeviceUtils.showToastMessage(requireContext(), getString(R.string.please_enter_mobile_number_tag))
                }
            }
        }

        // Switches the screen to register mode: it hides this link, shows the login layout,
        // relabels the button, hides the password field and replaces the description.
        requireView().findViewById<ConstraintLayout>(R.id.register_layout).setOnClickListener {
            loginTag = "register"
            requireView().findViewById<ConstraintLayout>(R.id.register_layout).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.login_layout).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.login_button).text = getString(R.string.get_started_tag)
            requireView().findViewById<AppCompatEditText>(R.id.password).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.description_tag).text = getString(R.string.enter_your_mobile_number_to_register_tag)
        }
    }

    /**
     * Checks the phone before the password, so at most one toast appears, for the first empty
     * field. Text made only of spaces counts as filled.
     */
    private fun isValidation(): Boolean {
        when {
            requireView().findViewById<AppCompatEditText>(R.id.phone_number).text!!.isEmpty() -> {
                DeviceUtils.showToastMessage(requireContext(), getString(R.string.please_enter_mobile_number_tag))
                return false
            }
            requireView().findViewById<AppCompatEditText>(R.id.password).text!!.isEmpty() -> {
                DeviceUtils.showToastMessage(requireContext(), getString(R.string.please_enter_password))
                return false
            }
        }
        return true
    }

    /**
     * Holds exactly one code, "+91". The hint result handling relies on its index of 0.
     */
    private fun getCountryCode(): MutableList<String> {
        val countries = mutableListOf<String>()
        countries.add("+91")
        return countries
    }

    /**
     * The request asks for phone-number identifiers. If the intent cannot be sent, the exception
     * is only printed and the user types the number by hand.
     */
    private fun requestPhoneNumber() {
        val hintRequest = HintRequest.Builder()
            .setPhoneNumberIdentifierSupported(true)
            .build()
        val intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest)

        try {
            startIntentSenderForResult(intent.intentSender, PHONE_NUMBER_REQ, null, 0, 0, 0, null)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and other request codes are ignored. For example, a credential id
        // "+911234567890" becomes "1234567890", while an id without "+91" stays as it is.
        if (requestCode == PHONE_NUMBER_REQ && resultCode == Activity.RESULT_OK) {
            val credentials = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)!!
            // Drop the country prefix; the spinner holds it
            requireView().findViewById<AppCompatEditText>(R.id.phone_number).setText(credentials.id.removePrefix(getCountryCode()[0]))
            // Index 0 is the only entry, "+91", so the spinner and the prefix dropped above stay
            // in step.
            requireView().findViewById<AppCompatSpinner>(R.id.number_spinner).setSelection(0)
        }
    }
}
