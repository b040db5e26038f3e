/*
 * Shows a price-range slider for one car and turns the chosen price into an OTP-confirmed booking
 * offer. The activity is started through one of three intent factories, reads the search type and
 * request back from the nested bundle, derives a starting rate for that trip type and asks the
 * view model for pricing. Pricing results pass through the rate-value, two-range and breakpoint
 * observers until the slider holds its breakpoint prices, and each new slider step then refreshes
 * the extra-km pricing. Pressing the offer button checks the stored email, updating it first if it
 * is invalid, then sends an OTP; after verification it submits the billing request, whose success
 * closes the screen. Most state lives in lateinit fields that earlier callbacks fill, so each step
 * assumes the ones before it have completed.
 */
package zalvetra.com.user.feature.booking.carrange

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.xw.repo.BubbleSeekBar
import zalvetra.com.user.R
import zalvetra.com.user.background.OtpListener
import zalvetra.com.user.background.SmsReceiver
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.network.model.AnalyticsData
import zalvetra.com.user.network.request.BookingRoundTrip
import zalvetra.com.user.network.request.BreakpointRequest
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.request.CheckAuthRequest
import zalvetra.com.user.network.request.OfferOtpRequest
import zalvetra.com.user.network.request.PriceBillingRequest
import zalvetra.com.user.network.request.TwoRangeRequest
import zalvetra.com.user.network.request.UpdateProfileRequest
import zalvetra.com.user.network.response.BreakpointResponse
import zalvetra.com.user.network.response.LocalPricing
import zalvetra.com.user.network.response.LocalRange
import zalvetra.com.user.network.response.OneWayPricing
import zalvetra.com.user.network.response.OneWayRange
import zalvetra.com.user.network.response.PricingChangeExtraKmRate
import zalvetra.com.user.network.response.RoundTripPricing
import zalvetra.com.user.network.response.RoundTripRange
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.BackgroundTimer
import zalvetra.com.user.utils.CustomDialog
import zalvetra.com.user.utils.CustomFloatDialog
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.SessionManager
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

@Content(R.layout.activity_car_range)
class CarRangeActivity : BaseActivity<BookingViewModel>(), BackgroundTimer, OtpListener {

    /**
     * Bundle keys shared by the factories and onInitialized. Every factory nests its extras in one
     * bundle stored under BUNDLE_EXTRA, and onInitialized reads them only from there.
     */
    companion object {
        const val DATA_RESPONSE_OBJ = "DATA_RESPONSE_OBJ"
        const val CAR_RANGE_OBJ = "CAR_RANGE_OBJ"
        const val BUNDLE_EXTRA = "BUNDLE_EXTRA"
        /**
         * The key string contains a space and differs from the constant name, so readers must use
         * the constant rather than retyping the literal.
         */
        const val SEARCH_TYPE = "SEARCH TYPE"

        /**
         * Launch intent for an outstation search. onInitialized handles only the types
         * "outstation", "oneway" and "local", and it casts DATA_RESPONSE_OBJ by type, so the type
         * string must match the range object or the cast throws.
         */
        fun intent(context: Context, carRangeRequest: CarRangeRequest, roundTripRange: RoundTripRange, type: String): Intent {
            return Intent(context, CarRangeActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putSerializable(DATA_RESPONSE_OBJ, roundTripRange)
                bundle.putString(SEARCH_TYPE, type)
                bundle.putSerializable(CAR_RANGE_OBJ, carRangeRequest)
                putExtra(BUNDLE_EXTRA,bundle)
            }
        }

        /**
         * One-way overload with the same bundle layout, holding a OneWayRange under
         * DATA_RESPONSE_OBJ; pair it with type "oneway".
         */
        fun intent(context: Context, carRangeRequest: CarRangeRequest, oneWayRange: OneWayRange, type: String): Intent {
            return Intent(context, CarRangeActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putSerializable(DATA_RESPONSE_OBJ, oneWayRange)
                bundle.putString(SEARCH_TYPE, type)
                bundle.putSerializable(CAR_RANGE_OBJ, carRangeRequest)
                putExtra(BUNDLE_EXTRA,bundle)
            }
        }

        /**
         * Local overload; the LocalRange must be paired with type "local" for the cast in
         * onInitialized to succeed.
         */
        fun intent(context: Context, carRangeRequest: CarRangeRequest, localRange: LocalRange, type: String): Intent {

            return Intent(context, CarRangeActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putSerializable( DATA_RESPONSE_OBJ, localRange)
                bundle.putString(SEARCH_TYPE, type)
                bundle.putSerializable(CAR_RANGE_OBJ, carRangeRequest)
                putExtra(BUNDLE_EXTRA,bundle)
            }
        }
    }

    /**
     * Pricing results cached by the rate observers. initiateOtp and showIncludeDialog read them,
     * so a response for the current trip type must have arrived before the offer button or the
     * fare-details link is used.
     */
    private lateinit var localPricingArray: LocalPricing
    private lateinit var oneWayPricingArray: OneWayPricing
    /**
     * Filled by the userDataLiveData observer after getUserData. The offer button and the OTP
     * steps read it, and reading it before that callback throws.
     */
    lateinit var userResponse: UserResponse
    private lateinit var roundTripRange: RoundTripRange
    private lateinit var oneWayRange: OneWayRange
    private lateinit var localRange: LocalRange
    private lateinit var carRangeRequest: CarRangeRequest
    /**
     * Integer value of the breakpoint under the slider. The breakpoint observer and every slider
     * step set it, and the offer button copies it into rate.
     */
    private var selectedRate = 0
    /**
     * Search type from the bundle; every per-type branch in the class switches on it.
     */
    private var type: String = ""
    private lateinit var roundPricingArray: RoundTripPricing
    private lateinit var pricingChangeExtraKmRate: PricingChangeExtraKmRate
    /**
     * Offer price string sent in the booking and billing requests, set from selectedRate when the
     * offer button is pressed.
     */
    var rate = ""
    private lateinit var request: String
    /**
     * Recreated on each initiateOtp call to hold the pricing JSON under "pricing_array".
     */
    private lateinit var newHashMap: HashMap<String, String>
    /**
     * Kept across calls, so a second offer overwrites the same keys rather than starting from an
     * empty map.
     */
    private val hashMap = HashMap<String, String>()
    private var estimateBillingTax: String? = null
    lateinit var customDialog: CustomDialog
    /**
     * Email dialog. The update-profile observer dismisses it, so showInvalidEmailDialog must have
     * created it first.
     */
    private lateinit var mDialog: Dialog
    private lateinit var userNewEmail: String
    /**
     * Built in initiateOtp and reused by the billing call made after the OTP is verified.
     */
    private lateinit var bookingTrip: BookingRoundTrip
    private lateinit var customAlertDialog: CustomFloatDialog
    private lateinit var smsReceiver: SmsReceiver
    /**
     * Set when the user asks for the OTP again, which stops the OTP-sent observer from reopening
     * the confirmation dialog; the cancel callback clears it.
     */
    private var isResendOtp = false
    /**
     * Breakpoint prices in slider order; slider positions 0, 25, 50, 75 and 100 read indices 0 to
     * 4.
     */
    var mBreakList = ArrayList<BreakpointResponse>()
    /**
     * isRateMultiple marks an outstation market rate that holds two values, and isRateOne tells
     * the rate-value observer whether the next response belongs to the first of them.
     */
    private var isRateOne = true
    private var isRateMultiple = false
    /**
     * Rates parsed from the range object by roundTrip, oneWayTrip or localTrip and passed to
     * getPricing; rateTwo is only set for two-value outstation rates.
     */
    private var rateOne = ""
    private var rateTwo = ""
    /**
     * Last slider step for which extra-km pricing was requested. -1 matches no step, so the first
     * landing always triggers a request, while repeated callbacks at the same step do not.
     */
    private var rangeSliderCurrentValue = -1.0f
    private lateinit var loader: Loading

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    /**
     * Every observer is registered before the bundle is read, and getPricing is called near the
     * end, so the first pricing response already has a handler.
     */
    override fun onInitialized(savedState: Bundle?) {
        loader = Loading(this)
        // Last step of the email update. On success the new address is saved on the user, written
        // to the local database on the io scheduler without waiting for the result, and the OTP
        // flow starts as it would have with a valid email.
        model.updateProfileLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                mDialog.dismiss()
                DeviceUtils.showToastMessage(this, getString(R.string.success_email_updated_tag))
                userResponse.emailAddress = userNewEmail
                DbManager(this).userDao().updateUserData(userResponse)
                    .subscribeOn(Schedulers.io())
                    .subscribe()
                initiateOtp()
            } else {
                DeviceUtils.showToastMessage(this, getString(R.string.error_updating_profile_tag))
            }
        })
        // Result of checkAuthExist for the typed email. Success continues to updateProfile with
        // the user's existing fields plus the new email; failure is shown as the email already
        // existing.
        model.checkEmailLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                loader.showProgressBar("Updating Email Address", "Please wait")
                model.updateProfile(
                    UpdateProfileRequest(
                        userResponse.customerId, userResponse.customerName, userResponse.customerMobileNo
                        , userResponse.customerCityName, userNewEmail
                    )
                )

            } else {
                DeviceUtils.showToastMessage(this, getString(R.string.email_exist))
            }
        })

        // Handles the OTP check. On success the SMS listener is detached and the receiver is
        // unregistered, with the catch covering a receiver that is already gone. The billing
        // request is then built from the stored search and the offer rate, and it is sent together
        // with bookingTrip.
        model.verifyConfirmationOtpLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                customAlertDialog.dismiss()
                loader.showProgressBar("Sharing your booking", "Please wait")
                smsReceiver.setOtpListener(null)
                try {
                    unregisterReceiver(smsReceiver)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                DeviceUtils.sendAnalyticsData(this,
                    AnalyticsData(
                        userResponse.customerId, "offer_float_event",
                        "offer_vendor_float_event", "offer_float_event", ""
                    )
                )
                val priceBillingRequest = PriceBillingRequest(
                    carRangeRequest.source,
                    carRangeRequest.carMasterName,
                    carRangeRequest.searchType,
                    carRangeRequest.fromCity, rate,
                    carRangeRequest.fromDate, carRangeRequest.toDate,
                    carRangeRequest.pickUpTime, carRangeRequest.iternary,
                    carRangeRequest.route, carRangeRequest.packageName, carRangeRequest.onlyDrop
                )
                // Only these three types are billed; each uses its own view-model call with the
                // same request and bookingTrip.
                when (type) {
                    "outstation" -> {
                        model.pricingBillingArray(priceBillingRequest, bookingTrip)
                    }
                    "oneway" -> {
                        model.pricingBillingArrayForOneWay(priceBillingRequest, bookingTrip)
                    }
                    "local" -> {
                        model.pricingBillingArrayForLocal(priceBillingRequest, bookingTrip)
                    }
                }

            } else {
                DeviceUtils.showToastMessage(this, it.message!!)
            }
        })

        // Runs after each OTP send. The confirmation dialog and its timer start only for a first
        // send, because a resend sets isResendOtp while the dialog is still showing.
        model.otpConfirmationLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                if (!isResendOtp) {
                    customAlertDialog.showProgress(
                            "Confirmation",
                            getString(R.string.float_confirmation_message_tag)
                    )
                    customAlertDialog.startTimer()

                }

            } else {
                DeviceUtils.showToastMessage(this, it.message!!)
            }
        })

        // Shows the lowest and highest prices rounded to whole numbers, so "1249.5" shows as 1250.
        // It then asks for breakpoints between the raw values, and the loader stays up until the
        // breakpoint response. %2s pads to at least two characters, so 7 prints as " 7".
        model.twoRangeLiveData.observe(this, Observer {
            if (it.isSuccess) {
                findViewById<AppCompatTextView>(R.id.price_range_one).text = String.format(
                    "%s %2s",
                    getString(R.string.rupee_symbol_tag), it.data!!.lowestPrice.toDouble()
                        .roundToInt()
                )
                findViewById<AppCompatTextView>(R.id.price_range_two).text = String.format(
                    "%s %2s",
                    getString(R.string.rupee_symbol_tag), it.data!!.highestPrice.toDouble()
                        .roundToInt()
                )
                model.getBreakPoints(
                    BreakpointRequest(
                        "GB",
                        it.data!!.lowestPrice, it.data!!.highestPrice, "5"
                    )
                )

            } else {
                loader.dismiss()
                DeviceUtils.showToastMessage(this, it.message!!)
            }
        })

        // Stores the user once it is loaded; a null emission is ignored and leaves userResponse
        // unchanged.
        model.userDataLiveData.observe(this, Observer { user ->
            user?.let {
                userResponse = user
                DeviceUtils.sendAnalyticsData(
                    this,
                    AnalyticsData(
                        userResponse.customerId,
                        "check_price_event",
                        "check_price_event",
                        "check_price_event",
                        ""
                    )
                )
            }
        })

        // Sets up the slider from the breakpoints. The section-text callback clears the library's
        // array and puts each breakpoint value at its index, so section i shows the i-th price.
        // Because addAll appends, a second response lands after the first, and the step handlers
        // keep reading the first five entries.
        model.breakPointLiveData.observe(this, Observer {

            loader.dismiss()
            if (it.isSuccess) {
                mBreakList.addAll(it.data!!)
                // Label the slider sections with the breakpoint prices
                findViewById<BubbleSeekBar>(R.id.range_slider).setCustomSectionTextArray { _, array ->
                    array.clear()
                    it.data!!.forEachIndexed { index, breakpoint ->
                        array.put(index, breakpoint.value)
                    }
                    array
                }
                // The offer controls appear only once breakpoints exist, because the slider
                // handlers index into mBreakList.
                findViewById<ConstraintLayout>(R.id.show_offer_layout).visibility = View.VISIBLE
                // The slider starts on the middle step. The label, face, offer texts and
                // selectedRate are set here directly to match index 2.
                findViewById<BubbleSeekBar>(R.id.range_slider).setProgress(50.0f)
                // Needs at least three breakpoints. toInt throws on a value that is not a plain
                // integer, such as "1,200" or "1200.5".
                selectedRate = it.data!![2].value!!.toInt()

                findViewById<AppCompatTextView>(R.id.selected_price).text =
                    String.format(" Selected price \n %s", mBreakList[2].value)
                findViewById<AppCompatImageView>(R.id.price_face_image).setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.ic_face_3
                    )
                )
                findViewById<AppCompatTextView>(R.id.offer_tag).text =
                    getString(R.string.good_offer_tag)
                findViewById<AppCompatTextView>(R.id.chances_tag).text =
                    getString(R.string.good_chances_tag)

            } else {
                DeviceUtils.showToastMessage(this, it.message!!)
            }
        })

        // Outstation pricing result. With two market rates it runs twice: the first response fills
        // price_range_one, flips isRateOne and requests rateTwo, and the second fills
        // price_range_two and asks for breakpoints between the two shown prices. With a single
        // rate it asks the two-range service to build the range from price_range_one.
        model.rateValueLiveData.observe(this, Observer {
            if (it.isSuccess) {
                if (isRateMultiple) {
                    if (isRateOne) {
                        findViewById<AppCompatTextView>(R.id.price_range_one).text =
                            String.format(
                                "%s %2s",
                                getString(R.string.rupee_symbol_tag),
                                it.data!!.estimatedBillingServiceTax.toDouble().roundToInt()
                            )
                        isRateOne = false
                        findViewById<AppCompatTextView>(R.id.to_tag).visibility = View.VISIBLE
                        getPricing(rateTwo)

                    } else {
                        findViewById<AppCompatTextView>(R.id.price_range_two).text =
                            String.format(
                                "%s %2s",
                                getString(R.string.rupee_symbol_tag),
                                it.data!!.estimatedBillingServiceTax.toDouble().roundToInt()
                            )
                        loader.dismiss()
                        // Only the "₹" character is removed, so a text such as "₹ 1250" is sent as
                        // " 1250", keeping its leading space.
                        val one = findViewById<AppCompatTextView>(R.id.price_range_one).text.toString().replace("₹","")
                        val two = findViewById<AppCompatTextView>(R.id.price_range_two).text.toString().replace("₹","")
                        model.getBreakPoints(
                            BreakpointRequest(
                                "GB",
                                one, two, "5"
                            )
                        )
                        // Only the second response is kept, so with two rates initiateOtp builds
                        // the pricing array from the rateTwo pricing.
                        roundPricingArray = it.data!!

                    }

                } else {
                    // Here both the symbol and the space after it are removed, leaving just the
                    // number price_range_one currently shows.
                    val one = findViewById<AppCompatTextView>(R.id.price_range_one).text.toString().replace("₹ ","")

                    loader.showProgressBar("Loading your range","Please wait")
                    model.getTwoRange(
                        TwoRangeRequest(
                            "GB",
                            one
                        )
                    )

                    loader.dismiss()

                    roundPricingArray = it.data!!

                }

            } else {
                // A failed pricing call opens a dialog whose button ends the screen with result
                // code 2.
                loader.dismiss()
                showBookingErrorDialog(it.message!!)
            }
        })



        // Moves the slider up one of its five steps, stopping at 100. The change listener then
        // handles the new step; for example, 50 goes to 75, which reads breakpoint index 3.
        findViewById<AppCompatButton>(R.id.increase_button).setOnClickListener {
            if (findViewById<BubbleSeekBar>(R.id.range_slider).progressFloat != 100.0f) {
                findViewById<BubbleSeekBar>(R.id.range_slider).setProgress(
                    findViewById<BubbleSeekBar>(R.id.range_slider).progressFloat + 25.0f
                )
            }
        }

        // Moves the slider down one step, stopping at 0; 25 goes to 0, which reads breakpoint
        // index 0.
        findViewById<AppCompatButton>(R.id.decrease_button).setOnClickListener {
            if (findViewById<BubbleSeekBar>(R.id.range_slider).progressFloat != 0.0f) {
                findViewById<BubbleSeekBar>(R.id.range_slider).setProgress(
                    findViewById<BubbleSeekBar>(R.id.range_slider).progressFloat - 25.0f
                )
            }
        }

        // Booking submitted after OTP verification. Session values record the result, including
        // the number of cars found under "floating", and the screen closes. A result that is
        // neither success nor failure does nothing.
        model.bookingConfirmedLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                DeviceUtils.showToastMessage(
                    applicationContext,
                    getString(R.string.confirmed_booking_tag)
                )
                SessionManager.getInstance(this).storeSessionData(" ", "yes")
                SessionManager.getInstance(this).storeSessionData("floating", it.data!!.carsFound.toString())
                finish()
            } else if (it.isFailure){
                DeviceUtils.showToastMessage(
                    applicationContext,
                    getString(R.string.booking_not_confirmed_tag)
                )
            }
        })

        // Local pricing. The estimate is cached and shown rounded in price_range_one, and that
        // text without its "₹ " prefix becomes the two-range request. When the symbol resource
        // renders as "₹", a totalEstimatedPrice of "2499.6" shows as 2500 and "2500" is sent.
        model.rateValueLiveDataLocal.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                localPricingArray = it.data!!
                findViewById<AppCompatTextView>(R.id.price_range_one).text = String.format(
                        "%s %2s",
                        getString(R.string.rupee_symbol_tag), it.data!!.totalEstimatedPrice.toDouble().roundToInt()
                )
                loader.showProgressBar("Loading your range","Please wait")
                model.getTwoRange(TwoRangeRequest(
                    "GB",
                    findViewById<AppCompatTextView>(R.id.price_range_one).text.toString().replace("₹ ","")
                ))

            }
        })

        // One-way pricing. Thousands separators are stripped before parsing, so "1,234.6" becomes
        // 1234.6, rounds to 1235, and "1235" is sent to the two-range service.
        model.rateValueLiveDataOneWay.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                oneWayPricingArray = it.data!!
                loader.showProgressBar("Loading your range","Please wait")
                val one = it.data!!.estimatedBillingServiceTax
                    .replace(",", "")
                    .toDouble()
                    .roundToInt()
                model.getTwoRange(
                    TwoRangeRequest(
                        "GB",
                        one.toString()
                    )
                )
                }

        })
        // Stores extra-km pricing for the current slider step. Only the outstation branch of
        // showIncludeDialog reads it, so that branch needs at least one step to have been fetched.
        model.pricingChangeExtraKmRateLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                pricingChangeExtraKmRate = it.data!!
            }
        })

        findViewById<AppCompatTextView>(R.id.toolbar_title).text = getString(R.string.back_tag)
        // Loads the stored user; its observer fills userResponse asynchronously.
        model.getUserData(this)

        // Maps the five slider positions to breakpoints: 0 to index 0, 25 to 1, 50 to 2, 75 to 3
        // and 100 to 4. Each step updates the price label, face image, offer and chance texts and
        // selectedRate. Any other progress value matches no branch and changes nothing.
        findViewById<BubbleSeekBar>(R.id.range_slider).onProgressChangedListener =
            object : BubbleSeekBar.OnProgressChangedListener {
                override fun onProgressChanged(
                    bubbleSeekBar: BubbleSeekBar?,
                    progress: Int,
                    progressFloat: Float,
                    fromUser: Boolean
                ) {
                    when (progressFloat) {

                        0.0f -> {
                            findViewById<AppCompatTextView>(R.id.selected_price).text =
                                String.format("Selected price is \n %s", mBreakList[0].value)
                            findViewById<AppCompatImageView>(R.id.price_face_image).setImageDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.ic_face_1
                                )
                            )
                            // trim removes padding before parsing; a null or non-integer value
                            // throws here.
                            selectedRate = mBreakList[0].value?.trim()?.toInt()!!
                            findViewById<AppCompatTextView>(R.id.offer_tag).text =
                                getString(R.string.bad_offer)
                            findViewById<AppCompatTextView>(R.id.chances_tag).text =
                                getString(R.string.bad_chances_tag)
                            // Fetches extra-km pricing only when the step changes, so repeated
                            // callbacks at the same position send just one request.
                            if (rangeSliderCurrentValue != 0.0f) {
                                rangeSliderCurrentValue = 0.0f
                                getPricingBillingChangeExtraKmRate(mBreakList[0].value!!)
                            }
                        }

                        25.0f -> {
                            findViewById<AppCompatTextView>(R.id.selected_price).text =
                                String.format(" Selected price is \n %s", mBreakList[1].value)
                            findViewById<AppCompatImageView>(R.id.price_face_image).setImageDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.if_face_2
                                )
                            )

                            selectedRate = mBreakList[1].value?.trim()?.toInt()!!
                            findViewById<AppCompatTextView>(R.id.offer_tag).text =
                                getString(R.string.average_offer)
                            findViewById<AppCompatTextView>(R.id.chances_tag).text =
                                getString(R.string.average_changes_tag)

                            if (rangeSliderCurrentValue != 25.0f) {
                                rangeSliderCurrentValue = 25.0f
                                getPricingBillingChangeExtraKmRate(mBreakList[1].value!!)
                            }
                        }
                        50.0f -> {
                            findViewById<AppCompatTextView>(R.id.selected_price).text =
                                String.format(" Selected price is \n %s", mBreakList[2].value)
                            findViewById<AppCompatImageView>(R.id.price_face_image).setImageDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.ic_face_3
                                )
                            )

                            selectedRate = mBreakList[2].value?.trim()?.toInt()!!

                            findViewById<AppCompatTextView>(R.id.offer_tag).text =
                                getString(R.string.good_offer_tag)
                            findViewById<AppCompatTextView>(R.id.chances_tag).text =
                                getString(R.string.good_chances_tag)

                            // Index 2 is also where the breakpoint observer places the slider.
                            // Because rangeSliderCurrentValue starts at -1, the first callback at
                            // 50 still fetches.
                            if (rangeSliderCurrentValue != 50.0f) {
                                rangeSliderCurrentValue = 50.0f
                                getPricingBillingChangeExtraKmRate(mBreakList[2].value!!)
                            }
                        }
                        75.0f -> {
                            findViewById<AppCompatTextView>(R.id.selected_price).text =
                                String.format(" Selected price is \n %s", mBreakList[3].value)
                            findViewById<AppCompatImageView>(R.id.price_face_image).setImageDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.ic_face_4
                                )
                            )

                            selectedRate = mBreakList[3].value?.trim()?.toInt()!!
                            findViewById<AppCompatTextView>(R.id.offer_tag).text =
                                getString(R.string.great_offer)
                            findViewById<AppCompatTextView>(R.id.chances_tag).text =
                                getString(R.string.high_chances_tag)
                            if (rangeSliderCurrentValue != 75.0f) {
                                rangeSliderCurrentValue = 75.0f
                                getPricingBillingChangeExtraKmRate(mBreakList[3].value!!)
                            }
                        }
                        100.0f -> {
                            findViewById<AppCompatTextView>(R.id.selected_price).text =
                                String.format(" Selected price is \n %s", mBreakList[4].value)
                            findViewById<AppCompatImageView>(R.id.price_face_image).setImageDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.ic_face_5
                                )
                            )

                            selectedRate = mBreakList[4].value?.trim()?.toInt()!!
                            findViewById<AppCompatTextView>(R.id.offer_tag).text =
                                getString(R.string.excellent_offer)
                            findViewById<AppCompatTextView>(R.id.chances_tag).text =
                                getString(R.string.very_high_chances_tag)

                            if (rangeSliderCurrentValue != 100.0f) {
                                rangeSliderCurrentValue = 100.0f
                                getPricingBillingChangeExtraKmRate(mBreakList[4].value!!)
                            }
                        }
                    }
                }

                // Left empty; all slider work happens in onProgressChanged.
                override fun getProgressOnActionUp(
                    bubbleSeekBar: BubbleSeekBar?,
                    progress: Int,
                    progressFloat: Float
                ) {

                }

                override fun getProgressOnFinally(
                    bubbleSeekBar: BubbleSeekBar?,
                    progress: Int,
                    progressFloat: Float,
                    fromUser: Boolean
                ) {
                }
            }

        // Without the bundle, none of the trip fields are set and no pricing is requested.
        val bundle = intent.getBundleExtra(BUNDLE_EXTRA)
        if (bundle !=null) {
            // A missing type throws here. An unknown type leaves the range objects unset, and
            // getPricing then sends nothing.
            type = bundle.getString(SEARCH_TYPE)!!
            carRangeRequest = bundle.getSerializable(CAR_RANGE_OBJ) as CarRangeRequest
            println(
                "car range request is" + carRangeRequest + "only drop" + carRangeRequest.onlyDrop
            )

            findViewById<AppCompatTextView>(R.id.seater).text =
                String.format("%s seats", carRangeRequest.carSeats)
            findViewById<AppCompatTextView>(R.id.bag).text =
                String.format("%s bag", carRangeRequest.carBags)
            findViewById<AppCompatTextView>(R.id.car_name).text = carRangeRequest.carName
            findViewById<AppCompatTextView>(R.id.car_info).text = carRangeRequest.carModel
            var exclude = ""
            var include = ""
            for (i in carRangeRequest.carExcludes.split(",")) {
                exclude += String.format(" *.%s \n", i)
            }
            for (i in carRangeRequest.carIncludes.split(",")) {
                include += String.format(" *.%s \n", i)
            }

            findViewById<AppCompatTextView>(R.id.fare_details).setOnClickListener {
                showIncludeDialog()
            }

            // Restores the range object for this type and derives rateOne, and for two-value
            // outstation rates rateTwo too, before the first pricing call.
            when (type) {

                "outstation" -> {
                    roundTripRange = bundle.getSerializable(DATA_RESPONSE_OBJ) as RoundTripRange
                    roundTrip()
                }

                "oneway" -> {
                    oneWayRange = bundle.getSerializable(DATA_RESPONSE_OBJ) as OneWayRange
                    oneWayTrip()
                }

                "local" -> {
                    localRange = bundle.getSerializable(DATA_RESPONSE_OBJ) as LocalRange
                    localTrip()
                }

            }

            // Starts the pricing chain with the first rate.
            loader.showProgressBar()
            getPricing(rateOne)
        }


        // The offer uses the price under the slider. A valid email on file goes straight to OTP;
        // otherwise the email dialog runs first, and its observers call initiateOtp after the
        // profile update.
        findViewById<ConstraintLayout>(R.id.make_offer).setOnClickListener {
            rate = selectedRate.toString()
            if (Patterns.EMAIL_ADDRESS.matcher(userResponse.emailAddress.toString()).matches()) {
                initiateOtp()
            } else {
                showInvalidEmailDialog()
            }
        }
        findViewById<AppCompatImageView>(R.id.back_arrow).setOnClickListener { finish() }
    }


    /**
     * Builds the offer and starts OTP confirmation. It continues only when isBlocked is the string
     * "0" and isVendor is the number 1; otherwise it shows the blocked or add-booking dialog. The
     * cached pricing for the trip type is flattened into string pairs, serialized with Gson and
     * wrapped under "pricing_array" in bookingTrip, which the billing call reuses after
     * verification.
     */
    fun initiateOtp() {
        if (userResponse.isBlocked == "0") {
            if (userResponse.isVendor == 1) {
                when (type) {
                    "outstation" -> {
                        // Reads roundPricingArray, which is only set after the rate-value observer
                        // has handled a response, so the offer must come after the price range has
                        // loaded.
                        hashMap["Rate_per_km"] = roundPricingArray.ratePerKm
                        hashMap["Minimum_day_KM"] = roundPricingArray.minimumDayKM
                        hashMap["Night_driver_Allowance"] = roundPricingArray.nighDriverAllowance
                        hashMap["Estimated_Billing_KM"] = roundPricingArray.estimatedBilling
                        hashMap["Billing_Days"] = roundPricingArray.billingDays
                        hashMap["Estimated_KM_Price"] = roundPricingArray.estimatedKmPrice.toString()
                        hashMap["Total_Night_driver_Allowance"] =
                            roundPricingArray.totalNightDriverAllowance.toString()
                        hashMap["Total_Day_Driver_allowances"] =
                            roundPricingArray.totalDayDriverAllowance.toString()
                        hashMap["Day_Driver_allowance"] = roundPricingArray.dayDriveAllowance
                        hashMap["Total_Estimated_Billing"] = roundPricingArray.totalEstimatedBilling
                        hashMap["Estimated_billing_with_service_tax"] =
                            roundPricingArray.estimatedBillingServiceTax
                        hashMap["Advance_paid_online"] = roundPricingArray.advancePaidOnline
                        hashMap["Service_Tax_percentage"] = roundPricingArray.serviceTaxPercentage
                        hashMap["Service_Tax_amount"] = roundPricingArray.serviceTaxAmount
                        hashMap["Additional_KM_rate"] = roundPricingArray.additionalKmRate
                        hashMap["total_google_km"] = roundPricingArray.totalGoogleKm
                        hashMap["display_price_range"] = roundPricingArray.displayPriceRange
                        hashMap["Advance_paid_online_if_any"] = roundPricingArray.advancePaidOnline
                        // Gson writes the map as a JSON object of string values, so every number
                        // is converted to text first.
                        request = Gson().toJson(hashMap)
                        estimateBillingTax = roundPricingArray.estimatedBillingServiceTax
                        newHashMap = HashMap()
                    }

                    "oneway" -> {

                        hashMap["Additiona_Km_Rate"] = oneWayPricingArray.additionalKmRate
                        hashMap["KM_Included_in_route"] = oneWayPricingArray.kmIncludedRoute
                        hashMap["Hours_included"] = oneWayPricingArray.hoursIncluded
                        hashMap["Billing_Days"] = oneWayPricingArray.billingDays.toString()
                        hashMap["Driver_allowance"] = oneWayPricingArray.driverAllowance
                        hashMap["Extra_hour_charges"] = oneWayPricingArray.extraHourCharges
                        hashMap["Route_price"] = oneWayPricingArray.routePrice
                        hashMap["Total_Estimated_Billing"] = oneWayPricingArray.totalEstimatedBilling
                        hashMap["Estimated_billing_with_service_tax"] =
                            oneWayPricingArray.estimatedBillingServiceTax
                        hashMap["Advance_paid_online"] =
                            oneWayPricingArray.advancedPaidOnline.toString()
                        hashMap["Service_Tax_percentage"] = oneWayPricingArray.serviceTaxPercentage
                        hashMap["Service_Tax_amount"] = oneWayPricingArray.serviceTaxAmount
                        hashMap["Bufer_Hours"] = oneWayPricingArray.bufferHours
                        hashMap["Online_Trasaction_charges"] =
                            oneWayPricingArray.transactionCharges.toString()
                        hashMap["Minimum_Advance_Payment"] =
                            oneWayPricingArray.advancedPayment.toString()
                        hashMap["Advance_paid_online_if_any"] =
                            oneWayPricingArray.advancePaidOnline.toString()
                        hashMap["KulDew_Commission"] = oneWayPricingArray.kuldewCommission

                        request = Gson().toJson(hashMap)
                        estimateBillingTax = oneWayPricingArray.estimatedBillingServiceTax
                        newHashMap = HashMap()
                    }

                    "local" -> {
                        hashMap["price"] = localPricingArray.price
                        hashMap["package_hours"] = localPricingArray.packageHours
                        hashMap["package_km"] = localPricingArray.packageKm
                        hashMap["Additonal_charges_per_km"] = localPricingArray.additionalChargesPerKm
                        hashMap["Additonal_charges_per_hours"] =
                            localPricingArray.additionalChargesPerHour
                        hashMap["Day_Driver_allowance"] = localPricingArray.dayDriverAllowance
                        hashMap["Service_Tax"] = localPricingArray.serviceTax
                        hashMap["Online_Trasaction_charges"] =
                            localPricingArray.transactionCharges.toString()
                        hashMap["kuldev_commission"] = localPricingArray.kuldevCommission
                        hashMap["Bufer_Hours"] = localPricingArray.bufferHours
                        hashMap["Total_Estimated_Price"] = localPricingArray.totalEstimatedPrice
                        hashMap["Service_Tax_percentage"] = localPricingArray.serviceTaxPercentage
                        hashMap["Service_Tax_amount"] = localPricingArray.serviceTaxAmount
                        hashMap["Minimum_Advance_Payment"] =
                            localPricingArray.advancePayment.toString()
                        hashMap["Advance_paid_online_if_any"] =
                            localPricingArray.advancedPaid.toString()

                        request = Gson().toJson(hashMap)
                        estimateBillingTax = localPricingArray.serviceTax
                        newHashMap = HashMap()
                    }
                }

                // The pricing JSON goes in as a single string value under "pricing_array".
                newHashMap["pricing_array"] = request
                loader.showProgressBar()
                // Arguments are positional in BookingRoundTrip's constructor order, so keep them
                // aligned when editing. rate comes from an Int, so the "₹ " replace finds nothing
                // on this path.
                bookingTrip = BookingRoundTrip(
                    carRangeRequest.source,
                    carRangeRequest.carMasterName,
                    carRangeRequest.searchType,
                    carRangeRequest.fromCity,
                    carRangeRequest.packageName,
                    carRangeRequest.fromDate,
                    carRangeRequest.pickUpTime,
                    carRangeRequest.toDate,
                    carRangeRequest.iternary,
                    carRangeRequest.route,
                    carRangeRequest.toCity,
                    carRangeRequest.fromCity,
                    0,
                    newHashMap,
                    rate.replace("₹ ", ""),
                    0,
                    userResponse.customerMobileNo,
                    userResponse.customerName,
                    0,
                    0,
                    "",
                    0,
                    "N",
                    "",
                    "",
                    userResponse.customerId.toInt(),
                    "ZalveTra",
                    2,
                    carRangeRequest.carModel, carRangeRequest.onlyDrop
                )

                // The first callback receives the typed OTP and verifies it. The second cancels
                // and clears isResendOtp. The last resends, setting isResendOtp first so that the
                // OTP-sent observer does not reopen the dialog.
                customAlertDialog =
                        CustomFloatDialog(this, {

                            loader.showProgressBar("Verifying Otp", "Please wait")
                            model.verifyOtpForConfirmation(
                                OfferOtpRequest(
                                    "GB",
                                    userResponse.customerId,
                                    it, ""
                                )
                            )
                        }, {
                            customAlertDialog.dismiss()
                            loader.dismiss()
                            isResendOtp = false

                        }, "Confirm Booking", "Not now", {
                    isResendOtp = true
                    model.sendOtpForConfirmation(
                        OfferOtpRequest
                            ("GB", userResponse.customerId, "", userResponse.customerMobileNo)
                    )
                })

                // The receiver is registered before the OTP is requested, so the listener is in
                // place when the message arrives.
                startSmsListener()
                model.sendOtpForConfirmation(
                        OfferOtpRequest(
                                "GB",
                                userResponse.customerId, "",userResponse.customerMobileNo
                        )
                )

                DeviceUtils.sendAnalyticsData(this,
                    AnalyticsData(
                        userResponse.customerId, "offer_float_event",
                        "offer_otp_float_event", "offer_float_event", ""
                    )
                )

                loader.showProgressBar("Sending Otp For Confirmation", "Please wait")

            } else {
                showAddBookingDialog()
            }
        } else {
            showBlockedUser()
        }
    }

    /**
     * Requests pricing for the trip type at the given rate by rebuilding a CarRangeRequest from
     * the stored one; each type uses a different constructor and view-model call. It is called
     * with rateOne at start and, for two-value outstation rates, with rateTwo from the rate-value
     * observer.
     */
    private fun getPricing(rate: String) {
        when (type) {
            "outstation" -> {
                model.getPricing(
                    CarRangeRequest(
                        carRangeRequest.source,
                        carRangeRequest.bandName,
                        carRangeRequest.searchType,
                        carRangeRequest.fromCity,
                        carRangeRequest.toCity,
                        rate,
                        carRangeRequest.fromDate,
                        carRangeRequest.toDate,
                        carRangeRequest.pickUpTime,
                        carRangeRequest.isCarrierMandatory.toString(),
                        carRangeRequest.includeTollPermit,
                        carRangeRequest.iternary,
                        carRangeRequest.onlyDrop
                    )
                )
            }

            "oneway" -> {
                model.getPricingForOneWay(
                    CarRangeRequest(
                        carRangeRequest.source,
                        carRangeRequest.bandName,
                        carRangeRequest.searchType,
                        carRangeRequest.fromCity, rate,
                        carRangeRequest.fromDate, "",
                        carRangeRequest.pickUpTime,
                        carRangeRequest.route,
                        carRangeRequest.isCarrierMandatory, "Pune"
                    )
                )
            }

            "local" -> {
                model.getPricingForLocal(
                    CarRangeRequest(
                        carRangeRequest.source,
                        carRangeRequest.bandName,
                        carRangeRequest.searchType,
                        carRangeRequest.fromCity, "", rate,
                        carRangeRequest.fromDate, "",
                        carRangeRequest.pickUpTime,
                        carRangeRequest.route,
                        carRangeRequest.isCarrierMandatory, "Pune", carRangeRequest.packageName
                    )
                )
            }

        }

    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out. The button closes the
     * activity with result code 2 and an empty intent.
     */
    private fun showBookingErrorDialog(errorMsg: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_booking_error)
        dialog.setCancelable(false)
        val window = dialog.window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val okButton: AppCompatButton = dialog.findViewById(R.id.positive_button)
        dialog.findViewById<AppCompatTextView>(R.id.dialog_message).text = errorMsg
        okButton.setOnClickListener {
            dialog.dismiss()
            val intent = Intent()
            setResult(2, intent)
            finish()
        }
        dialog.create()
        dialog.show()
    }

    /**
     * Splits marketRate. With a dash after position 0, rateOne is the text after the first colon
     * up to two characters before the last dash, and rateTwo is everything after that dash:
     * "R:1200 - 1800" gives "1200" and " 1800". One character is expected between the first value
     * and the dash, since "R:1200-1800" gives "120". Without a dash, rateOne is everything after
     * the colon, or the whole string if there is no colon.
     */
    private fun roundTrip() {

        if (roundTripRange.marketRate.lastIndexOf("-") > 0) {
            isRateMultiple = true
            rateOne = roundTripRange.marketRate.substring(
                roundTripRange.marketRate.indexOf(":") + 1,
                roundTripRange.marketRate.lastIndexOf("-") - 1
            )
            rateTwo = roundTripRange.marketRate.substring(roundTripRange.marketRate.lastIndexOf("-") + 1)
        } else {
            isRateMultiple = false
            rateOne = roundTripRange.marketRate.substring(roundTripRange.marketRate.indexOf(":") + 1)
        }
    }

    /**
     * One-way and local ranges give a single starting rate; clearing isRateMultiple means no
     * second pricing request is made for rateTwo.
     */
    private fun oneWayTrip() {
        isRateMultiple = false
        rateOne = oneWayRange.minimumPerDayPrice
    }

    private fun localTrip() {
        isRateMultiple = false
        rateOne = localRange.range.toString()
    }

    /**
     * Fare-details popup. It fills the km and extra-charge lines from the pricing object for the
     * trip type: localPricingArray, pricingChangeExtraKmRate or oneWayPricingArray, each of which
     * must already be loaded. The local branch also makes the hour rows visible.
     */
    private fun showIncludeDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.item_include_exclude_dialog)
        val window = dialog.window
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val title = dialog.findViewById<AppCompatTextView>(R.id.fare_details)
        val totalKm = dialog.findViewById<AppCompatTextView>(R.id.total_kms)
        val extraKmBeyond = dialog.findViewById<AppCompatTextView>(R.id.extra_km_beyond)
        val hourIncluded = dialog.findViewById<ConstraintLayout>(R.id.layout_3)
        val hourPlusKm = dialog.findViewById<AppCompatTextView>(R.id.hours_included)
        val extraHour = dialog.findViewById<AppCompatTextView>(R.id.extra_hour_price)
        val includeLayout = dialog.findViewById<ConstraintLayout>(R.id.exclude_layout_4)

        dialog.findViewById<AppCompatImageView>(R.id.close_dialog)
            .setOnClickListener { dialog.dismiss() }

        when (type) {
            "local" -> {
                hourIncluded.visibility = View.VISIBLE
                includeLayout.visibility = View.VISIBLE
                title.text = getString(R.string.local_trip_fare_details_tag)
                totalKm.text = String.format("Total %sKMs", localPricingArray.packageKm)
                extraKmBeyond.text = String.format(
                    "Extra Km Beyond %skm will be charged @ Rs %2s/km",
                    localPricingArray.packageKm, localPricingArray.additionalChargesPerKm
                )
                extraHour.text = String.format(
                    "Extra Hour Beyond %s hours will be charged @ Rs %2s/hour",
                    localPricingArray.packageHours, localPricingArray.additionalChargesPerHour
                )
                hourPlusKm.text =String.format(
                    "%s Hours Included",
                    localPricingArray.packageHours
                )
            }
            "outstation" -> {
                title.text = getString(R.string.round_trip_fare_details_tag)
                totalKm.text =
                    String.format("Total %sKMs", pricingChangeExtraKmRate.EstimatedBillingKM)
                extraKmBeyond.text = String.format(
                    "Extra Km Beyond %skm will be charged @ Rs %2s/km",
                    pricingChangeExtraKmRate.EstimatedBillingKM, pricingChangeExtraKmRate.AdditionalKMRate
                )
            }
            "oneway" -> {
                title.text = getString(R.string.one_way_trip_fare_details_tag)
                totalKm.text = String.format("Total %sKMs", oneWayPricingArray.kmIncludedRoute)
                extraKmBeyond.text =
                    String.format(
                        "Extra Km Beyond %skm will be charged @ Rs %2s/km",
                        oneWayPricingArray.kmIncludedRoute,
                        oneWayPricingArray.additionalKmRate
                    )
            }
        }

        window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.create()
        dialog.show()
    }


    /**
     * Replaces any earlier receiver, so repeated offers do not stack registrations, then starts
     * the SMS Retriever. A failure to start is only printed, and the OTP can still be typed by
     * hand.
     */
    private fun startSmsListener() {
        if (::smsReceiver.isInitialized) {
            try {
                unregisterReceiver(smsReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        smsReceiver = SmsReceiver()
        smsReceiver.setOtpListener(this)
        val filter = IntentFilter()
        // SMS_RETRIEVED is the broadcast action the Play services SMS Retriever sends with the
        // matched message.
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        registerReceiver(smsReceiver, filter)
        try {
            val client = SmsRetriever.getClient(this)
            val task: Task<Void> = client.startSmsRetriever()
            task.addOnSuccessListener { }
            task.addOnFailureListener { it.printStackTrace() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Timer completion and OTP read errors are ignored in this activity.
     */
    override fun onTaskCompleted(b: Boolean) {
    }

    override fun otpError(message: String) {

    }

    /**
     * Passes an OTP read from SMS to the confirmation dialog to fill in; any exception is printed
     * rather than thrown.
     */
    override fun readOtp(otp: String?) {
        println("otp received")
        try {
            customAlertDialog.retrieveOtp(otp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If smsReceiver was never set, the lateinit access throws
     * UninitializedPropertyAccessException, and this catch absorbs that too.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        try {
            unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Guarded by isInitialized; the catch covers a receiver that was already unregistered after
     * OTP verification or back press.
     */
    override fun onDestroy() {
        if (::smsReceiver.isInitialized) {
            try {
                unregisterReceiver(smsReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onDestroy()
    }

    /**
     * Shown when isBlocked is not "0"; the button only closes it.
     */
    private fun showBlockedUser() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_blocked_for_booking)
        dialog.setCancelable(false)
        val window = dialog.window
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val okButton: AppCompatButton = dialog.findViewById(R.id.positive_button)
        okButton.setOnClickListener { dialog.dismiss() }
        dialog.create()
        dialog.show()
    }

    /**
     * Shown to users whose isVendor is not 1. The button opens the named package if it is
     * installed, or else its store page, in both cases in a new task.
     */
    private fun showAddBookingDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_add_booking)
        dialog.setCancelable(false)
        val window = dialog.window
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val okButton: AppCompatButton = dialog.findViewById(R.id.positive_button)
        okButton.setOnClickListener {
            dialog.dismiss()
            var launchIntent =
                packageManager.getLaunchIntentForPackage("com.carrental.carrentalvendor")
            if (null != launchIntent) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            } else {
                launchIntent = Intent(Intent.ACTION_VIEW)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                launchIntent.data = Uri.parse("market://details?id=com.carrental.carrentalvendor")
            }
            startActivity(launchIntent)
        }
        dialog.create()
        dialog.show()
    }

    /**
     * Email fix-up dialog, kept in mDialog so the update-profile observer can close it. Empty and
     * malformed input is rejected locally, and a valid address goes to checkAuthExist, whose
     * result the email observers handle.
     */
    fun showInvalidEmailDialog() {
        mDialog = Dialog(this)
        mDialog.setContentView(R.layout.dialog_invalid_email)
        mDialog.setCancelable(false)
        val window = mDialog.window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val emailEditText = mDialog.findViewById<AppCompatEditText>(R.id.email_edit_text)
        val okButton: AppCompatButton = mDialog.findViewById(R.id.positive_button)
        okButton.setOnClickListener {
            if (emailEditText.text.toString().isEmpty()) {
                DeviceUtils.showToastMessage(this, "Please Enter Email Address")
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.text.toString()).matches()) {
                DeviceUtils.showToastMessage(this, "Please Enter Valid Email Address")
            } else {
                userNewEmail = emailEditText.text.toString()
                loader.showProgressBar("Validating Email", "Please wait")
                model.checkAuthExist(CheckAuthRequest("", userNewEmail))
            }
        }
        mDialog.create()
        mDialog.show()
    }

    /**
     * Asks for pricing at the slider's breakpoint value; the observer stores the result in
     * pricingChangeExtraKmRate for the outstation fare details. It is called only when the slider
     * lands on a new step.
     */
    private fun getPricingBillingChangeExtraKmRate(rangeSeekValue: String) {
        loader.showProgressBar()
        val priceBillingRequest = PriceBillingRequest(
            carRangeRequest.source,
            carRangeRequest.carMasterName,
            carRangeRequest.searchType,
            carRangeRequest.fromCity,
            rangeSeekValue,
            carRangeRequest.fromDate,
            carRangeRequest.toDate,
            carRangeRequest.pickUpTime,
            carRangeRequest.iternary,
            carRangeRequest.route,
            carRangeRequest.packageName,
            carRangeRequest.onlyDrop
        )
        model.pricingBillingArrayChangeExtraKmRate(priceBillingRequest)
    }

}
