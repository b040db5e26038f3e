/*
 * Collects a mobile number and country code for registration, checks whether the number is already
 * registered, and then moves on to an OTP or email step. onViewCreated sets up the loader, the
 * code list and the Google API client, requests the country codes and wires the next button. The
 * three observers registered in onInitialized respond in turn: loaded codes fill the spinner and
 * open the phone-number hint picker, the existence check chooses the next step, and a sent OTP
 * opens OtpFragment. All of them share countryItems and the spinner, whose positions match one to
 * one.
 */
package zalvetra.com.user.feature.auth.register

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.replaceFragment
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.auth.login.LoginActivity
import zalvetra.com.user.feature.auth.login.LoginFragment
import zalvetra.com.user.feature.auth.login.OtpFragment
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.CarBandRequest
import zalvetra.com.user.network.request.CheckAuthRequest
import zalvetra.com.user.network.request.RegisterUser
import zalvetra.com.user.network.response.CountryCodeResponse
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading

@Content(R.layout.fragment_phone)
class PhoneFragment : BaseFragment<AuthViewModel>() {
	/**
	 * A single progress dialog is shared by every request, and each observer dismisses it when its
	 * result arrives.
	 */
	private lateinit var loader: Loading
	private lateinit var countryCodeAdapter: ArrayAdapter<String>
	/**
	 * Codes are kept in adapter order, so a spinner position can index this list directly to read
	 * the selected code.
	 */
	private lateinit var countryItems: ArrayList<String>
	private lateinit var googleApiClient: GoogleApiClient
	override fun inject(component: FragmentComponent) {
		component.inject(this)
	}

	override fun onInitialized(savedInstanceState: Bundle?) {
		// On success, each returned code is appended, the adapter is built from the list, and "91"
		// is preselected if present; on failure the list stays empty, which the check observer
		// handles.
		model.countryCodeLiveData.observe(this, { resource: Resource<List<CountryCodeResponse>> ->
			loader.dismiss()
			if (resource.isSuccess) {
				for (i in resource.data!!) {
					countryItems.add(i.countryCode)
				}
				countryCodeAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, countryItems)
				// The picker opens only after the codes are loaded, so onActivityResult can match
				// the returned number's prefix against countryItems.
				requestPhoneNumber()
				countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
				// apply the adapter to the spinner
				requireView().findViewById<AppCompatSpinner>(R.id.country_spinner).adapter = countryCodeAdapter
				// If "91" appears several times the last match wins; if it is absent the spinner
				// stays at position 0.
				for (i in countryItems.indices) {
					if (countryItems[i] == "91")
						requireView().findViewById<AppCompatSpinner>(R.id.country_spinner).setSelection(i)
				}
			}

		})

		// Fires after sendOtpForRegistration; the RegisterUser is rebuilt from the current field
		// and spinner, and the returned otp is handed to OtpFragment.
		model.registrationOtpLiveData.observe(this, { resource: Resource<DataResponse<Any>> ->
			loader.dismiss()
			if (resource.isSuccess) {
				val registrationUser = RegisterUser()
				registrationUser.mobileNo = requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).text.toString()
				registrationUser.countryCode = countryItems[requireView().findViewById<AppCompatSpinner>(R.id.country_spinner).selectedItemPosition]
				replaceFragment(R.id.frame_layout, OtpFragment.instance(registrationUser, resource.data!!.otp))
			} else {
				DeviceUtils.showToastMessage(requireContext(), resource.message!!)
			}
		})
		// Result of checkAuthExist; success means the number is free. An empty code list goes to
		// EmailFragment with "91", a selected "91" sends an OTP and continues in the observer
		// above, and any other code goes straight to EmailFragment.
		model.checkEmailLiveData.observe(this, { resource: Resource<DataResponse<Any>> ->
			loader.dismiss()
			if (resource.isSuccess) {
				if (countryItems.size == 0) {
					val registrationUser = RegisterUser()
					registrationUser.mobileNo = requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).text.toString()
					registrationUser.countryCode = "91"
					replaceFragment(R.id.frame_layout, EmailFragment.instance(registrationUser, "1212"))
				} else {
					if (countryItems[requireView().findViewById<AppCompatSpinner>(R.id.country_spinner).selectedItemPosition] == "91") {
						loader.showProgressBar("Sending Otp", "Please wait")
						model.sendOtpForRegistration(CheckAuthRequest(requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).text.toString(),""))
					} else {
						val registrationUser = RegisterUser()
						registrationUser.mobileNo = requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).text.toString()
						registrationUser.countryCode = countryItems[requireView().findViewById<AppCompatSpinner>(R.id.country_spinner).selectedItemPosition]
						replaceFragment(R.id.frame_layout, EmailFragment.instance(registrationUser, "1212"))
					}
				}
				requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).error = null
			} else {
				// Any failed check is treated as an existing account: a dialog, a field error and
				// a toast are all shown.
				showAlreadyRegistered(requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).text.toString())
				requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).error = getString(R.string.mobile_exist)
				DeviceUtils.showToastMessage(requireContext(), getString(R.string.mobile_exist))
			}
		})
	}

	/**
	 * Builds a non-cancellable dialog; the close icon only dismisses it, while the login button
	 * opens LoginActivity with the number and finishes the host activity.
	 */
	private fun showAlreadyRegistered(number: String) {
		val builder = Dialog(requireContext())
		builder.setContentView(R.layout.dialog_already_register)
		builder.setCancelable(false)
		val window: Window = builder.window!!
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
		window.setBackgroundDrawableResource(android.R.color.transparent)
		val login = builder.findViewById<AppCompatButton>(R.id.login_with_otp)
		val cancelDialog = builder.findViewById<AppCompatImageView>(R.id.close_dialog)
		builder.findViewById<AppCompatTextView>(R.id.number_already_registered_tag).text = "Your Number %s is already registered. Click on the below button to login using otp".format(number)
		cancelDialog.setOnClickListener(View.OnClickListener { builder.dismiss() })
		login.setOnClickListener {
			builder.dismiss()
			startActivity(LoginActivity.intent(requireContext(), number))
			requireActivity().finish()
		}
		builder.create()
		builder.show()
	}

	/**
	 * Order matters: loader and countryItems must exist before the country-code request can
	 * answer, and googleApiClient must be built before requestPhoneNumber uses it.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		loader = Loading(requireContext())
		loader.showProgressBar("Initializing", "Please wait")
		countryItems = ArrayList<String>()
		model.countryCode(CarBandRequest("GB"))
		googleApiClient = GoogleApiClient.Builder(requireContext())
			.addApi(Auth.CREDENTIALS_API)
			.build()
		requireView().findViewById<AppCompatButton>(R.id.next_button).setOnClickListener {
			// Only exactly 10 characters pass, so 9876543210 is sent for checking while 987654321
			// shows the invalid-number toast.
			if (requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).text.toString().isNotEmpty()
				&& requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).text!!.toString().length == 10) {
				loader.showProgressBar("Verifying phone number", "Please wait")
				model.checkAuthExist(CheckAuthRequest(mobileNo = requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).text.toString(), email = ""))
			} else {
				DeviceUtils.showToastMessage(requireContext(), getString(R.string.invalid_number_tag))
			}
		}
	}

	/**
	 * Opens the system hint picker; its answer comes back to onActivityResult under
	 * LoginFragment.PHONE_NUMBER_REQ. A failed launch is only logged, so the number can still be
	 * typed by hand.
	 */
	private fun requestPhoneNumber() {
		val hintRequest = HintRequest.Builder()
			.setPhoneNumberIdentifierSupported(true)
			.build()
		val intent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest)
		try {
			startIntentSenderForResult(intent.intentSender, LoginFragment.PHONE_NUMBER_REQ, null, 0, 0, 0, null)
		} catch (e: IntentSender.SendIntentException) {
			e.printStackTrace()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Codes are tried longest first so that a short code cannot hide a longer one. With codes
		// "9" and "91" and the number "+919876543210", "91" matches first, the field gets
		// "9876543210" and the spinner selects "91". With no match, the field gets the id minus
		// its first three characters and the spinner is left unchanged.
		if (requestCode == LoginFragment.PHONE_NUMBER_REQ && resultCode == Activity.RESULT_OK) {
			val credential = data!!.getParcelableExtra<Credential?>(Credential.EXTRA_KEY)!!
			val number = credential.id!!.removePrefix("+")
			val codeIndex = countryItems.indices.sortedByDescending { countryItems[it].length }.firstOrNull { countryItems[it].isNotEmpty() && number.startsWith(countryItems[it]) }
			requireView().findViewById<AppCompatEditText>(R.id.mobile_number_edit_text).text = SpannableStringBuilder(if (codeIndex != null) number.substring(countryItems[codeIndex].length) else credential.id!!.substring(3))
			if (codeIndex != null)
				requireView().findViewById<AppCompatSpinner>(R.id.country_spinner).setSelection(codeIndex)
		}
	}

	override fun onResume() {
		super.onResume()
		// Reported on every resume, not only on first display.
		sendAnalyticsReport("Registration(Phone Screen) Activity")
	}

}
