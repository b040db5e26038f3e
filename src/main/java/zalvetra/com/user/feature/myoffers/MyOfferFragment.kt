/*
 * Shows the customer's current open offer as a countdown with progress on how many car owners saw,
 * accepted or rejected it, and lets the customer cancel it or refloat it at a new price. Loading
 * runs as a chain of view-model replies: user data, then the offer list, whose first booking id
 * feeds the remaining-time request and every later car and pricing call. Receivers registered
 * while the fragment is resumed turn each broadcast from the viewed-car and accepted-car services
 * into fresh requests. Refloating reads offer info, picks one of three pricing paths that fill
 * mBreakPoints, shows a slider dialog over them, and on success restarts both services for the new
 * booking id. The observers share bookingId, bookingTrip, userResponse, totalViewCount and
 * acceptedCars, so userResponse and bookingTrip must be set before the cancel, pricing and dialog
 * steps read them.
 */
package zalvetra.com.user.feature.myoffers

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.transferwise.sequencelayout.SequenceStep
import com.xw.repo.BubbleSeekBar

import zalvetra.com.user.R
import zalvetra.com.user.background.AcceptedCarService
import zalvetra.com.user.background.TimerService
import zalvetra.com.user.background.ViewedCarService
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.replaceFragment
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.feature.homepage.BookFragment.HomeFragment
import zalvetra.com.user.feature.mybookings.MyBookingsFragment
import zalvetra.com.user.network.model.AnalyticsData
import zalvetra.com.user.network.model.PricingResponse
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.BookingInfoRequest
import zalvetra.com.user.network.request.BookingRequest
import zalvetra.com.user.network.request.BreakpointOfferRequest
import zalvetra.com.user.network.request.BreakpointRequest
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.request.OfferInfoRequest
import zalvetra.com.user.network.request.ResendBookingRequest
import zalvetra.com.user.network.request.TwoRangeRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.BreakpointResponse
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.BackgroundTimer
import zalvetra.com.user.utils.CancelDialog
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.SessionManager

import kotlin.jvm.internal.Ref

/**
 * Implements BackgroundTimer so it can hand itself to the intent builders of AcceptedCarService
 * and ViewedCarService. Its onTaskCompleted callback does nothing.
 */
@Content(R.layout.fragment_my_offer)
class MyOfferFragment : BaseFragment<BookingViewModel>(), BackgroundTimer {

    /**
     * Created in onViewCreated before getUserData starts the request chain. Almost every response
     * observer dismisses it, so it must exist before the first reply arrives.
     */
    lateinit var loader: Loading
    lateinit var cancelBooking: CancelDialog
    /**
     * Read when the countdown ends, to choose between acceptance text and the modify button. It is
     * also read before showing rejections, which only appear while the count is zero. It is sent
     * to CarsOfferedActivity as a string.
     */
    var acceptedCars: Int = 0
    var isBookingTimerOut = false
    var isTimerStopped = false
    /**
     * Set to true as soon as animateText starts the blinking animation.
     */
    var isAnimatText = false
    /**
     * Cancelled with a non-null assertion after a successful cancellation, so it must hold a timer
     * by the time that reply arrives.
     */
    var timer: CountDownTimer? = null
    /**
     * Becomes true once updateTimer receives a remaining time of zero or less.
     */
    private var isTimerFinished: Boolean = false
    /**
     * Switches the rate-value observer between its first and second pricing reply. The resend
     * click sets it back to true so each refloat starts the two-step sequence again.
     */
    private var isMultiple = true
    /**
     * Lower and upper market rates cut out of the car-range reply. Each one is priced in turn, and
     * the two prices become the break-point bounds.
     */
    private var rateOne: String = ""
    private var rateTwo: String = ""
    private var priceOne: String = ""
    private var priceTwo: String = ""
    /**
     * Stored in onAttach by casting the attaching context.
     */
    private var mActivity: Activity? = null
    lateinit var userResponse: UserResponse
    /**
     * Filled by the offer-info reply. The car-range observer, the rate-value observer and
     * showResendBooking all read it, so none of them may run before offer info succeeds.
     */
    private lateinit var bookingTrip: AllBookingResponse
    var isRedirect: Boolean = true
    /**
     * Replaced in full (clear, then addAll) by either break-point reply. showResendBooking builds
     * its price list from it.
     */
    private val mBreakPoints = mutableListOf<BreakpointResponse>()
    /**
     * Held as text, but every BookingRequest parses it with toInt, so the initial empty value
     * throws NumberFormatException until the offer list or a resend sets it.
     */
    var bookingId: String = ""
    private val gson = Gson()
    /**
     * Kept as text. It is compared with "0" to choose a pricing path and a dialog list, and parsed
     * with toInt before rejections are fetched or shown. A successful resend resets it to "0".
     */
    private var totalViewCount = "0"
    /**
     * Passed to CarsOfferedActivity. It starts as "acceptance" and switches to "rejectance" once
     * the rejection prompt is shown.
     */
    var viewType: String = "acceptance"

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * Registers every response observer. The ones owned by the fragment itself stay active until
     * it is destroyed, and the ones owned by viewLifecycleOwner stop when the view is destroyed.
     */
    override fun onInitialized(bundle: Bundle?) {
        model.allOffersLiveData.observe(this, { it ->
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_frame_layout).stopShimmer()
            // Any reply, successful or not, ends the shimmer placeholder.
            requireView().findViewById<View>(R.id.shimmer_layout).visibility = View.GONE
            if (it.isSuccess) {
                // A successful but empty list shows the no-offer layout, and a failed reply does
                // the same.
                if (it.data!!.isNotEmpty()) {
                    // Only the first offer is tracked, and its id drives every later request in
                    // this class.
                    bookingId = it.data[0].bookingId
                    requireView().findViewById<View>(R.id.inactive_offer_layout).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.active_offer_layout).visibility =
                        View.VISIBLE
                    // Asks for the remaining time on this booking. The ClockObserver registered
                    // below receives the reply.
                    model.getTimeDifference(BookingInfoRequest("GB", bookingId))
                } else {
                    requireView().findViewById<View>(R.id.inactive_offer_layout).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.active_offer_layout).visibility = View.GONE
                }
            } else {
                requireView().findViewById<View>(R.id.inactive_offer_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.active_offer_layout).visibility = View.GONE
            }
        })

        model.timeDifferenceLiveData.observe(this, ClockObserver(this))
        model.cancelOfferLiveData.observe(viewLifecycleOwner, { it ->
            loader.dismiss()
            if (it.isSuccess) {
                DeviceUtils.sendAnalyticsData(
                    requireContext(),
                    AnalyticsData(
                        userResponse.customerId, "cancel_offer_event",
                        "cancel_offer_event", "cancel_offer_event",
                        ""
                    )
                )
                DeviceUtils.showToastMessage(
                    requireContext(),
                    getString(R.string.offer_cancelled_tag)
                )
                // Resetting the flag to "0" stops onResume from repeating the same cancellation
                // cleanup later.
                SessionManager.getInstance(requireContext())
                    .storeSessionData("CANCEL_BOOKING_FLAG", "0")
                timer!!.cancel()
                // Both services are stopped so that no more broadcasts trigger car requests for
                // the cancelled booking.
                requireActivity().stopService(Intent(requireContext(), ViewedCarService::class.java))
                requireActivity().stopService(
                    Intent(
                        requireContext(),
                        AcceptedCarService::class.java
                    )
                )
                SessionManager.getInstance(requireContext())
                    .storeSessionData("no_acceptance", "")
                // Returns to the home screen and hides the new-booking bar. Any failure to switch
                // the bottom tab is printed and otherwise ignored.
                replaceFragment(R.id.frame_layout, HomeFragment())
                val tripBar: AppCompatTextView = requireActivity().findViewById(R.id.new_booking_notify)
                DeviceUtils.stopAnimation(tripBar)
                tripBar.visibility = View.GONE
                val bottomNavigationView: BottomNavigationView =
                    requireActivity().findViewById(R.id.bottom_nav_bar)
                try {
                    bottomNavigationView.selectedItemId = R.id.book_tab
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })
        model.acceptedCarsLiveData.observe(
            viewLifecycleOwner,
            AcceptedCarsObserver(this@MyOfferFragment)
        )
        // Keeps totalViewCount current, which later decides whether rejections are fetched and how
        // the refloat dialog builds its price list.
        model.viewedCarsLiveData.observe(viewLifecycleOwner, Observer {
            if (it.isSuccess) {
                totalViewCount = it.data!!.viewCount
                requireView().findViewById<SequenceStep>(R.id.sequence_step_one).setTitle(
                    String.format(
                        "Offer shared with %s car owner(s)",
                        it.data.floatCount
                    )
                )
                // The counts are compared as strings, not numbers. For example "0" sorts below
                // "1", so a zero count leaves the second step's title as it was.
                if (it.data.viewCount >= 1.toString()) {
                    try {

                        requireView().findViewById<SequenceStep>(R.id.sequence_step_two).setTitle(
                            String.format(
                                " Offer viewed by %s car owner(s)",
                                it.data.viewCount
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
        // A successful resend returns a new booking, so its id replaces the old one before any
        // other call here uses it.
        model.resendBookingLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                bookingId = it.data!!.bookingId.toString()
                DeviceUtils.showToastMessage(
                    requireContext(),
                    getString(R.string.confirmed_booking_tag)
                )
                // A new offer starts with no views, so the count and the second step title go back
                // to zero.
                totalViewCount = "0"
                requireView().findViewById<SequenceStep>(R.id.sequence_step_two).setTitle(
                    String.format(
                        " Offer viewed by 0 car owner(s)"
                    )
                )
                SessionManager.getInstance(requireContext()).storeSessionData("no_acceptance", "")
                // Both services are stopped and then started again, with this fragment passed as
                // the BackgroundTimer.
                requireActivity().stopService(Intent(requireContext(), ViewedCarService::class.java))
                requireActivity().stopService(
                    Intent(
                        requireContext(),
                        AcceptedCarService::class.java
                    )
                )
                requireActivity().startService(
                    AcceptedCarService.intent(
                        requireActivity(),
                        model,
                        this as BackgroundTimer
                    )
                )
                requireActivity().startService(
                    ViewedCarService.intent(
                        requireActivity(),
                        this as BackgroundTimer
                    )
                )

                // Fetches the countdown for the new booking id and restores the waiting texts in
                // place of the modify button.
                model.getTimeDifference(BookingInfoRequest("GB", bookingId))
                requireView().findViewById<AppCompatButton>(R.id.resend_offer_button).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.waiting).text =
                    getString(R.string.we_are_waiting_for_the_offer_tag)
                requireView().findViewById<AppCompatTextView>(R.id.offers_shortly).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.offer_rejectance_status).visibility =
                    View.GONE
            } else {
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })

        // Rejections are shown only when the reply succeeded, at least one owner viewed the offer
        // and none accepted it. With zero accepted cars and three rejections, the prompt reports
        // 3.
        model.rejectedCarsLiveData.observe(this, Observer {
            loader.dismiss()
            // totalViewCount.toInt throws if the stored count is not numeric.
            if (it.isSuccess && totalViewCount.toInt() > 0 && acceptedCars == 0) {
                if (it.data!!.isNotEmpty()) {
                    requireView().findViewById<ConstraintLayout>(R.id.cancel_your_offer).visibility =
                        View.GONE
                    // Turns on the find-car panel that onViewCreated disabled, so tapping it opens
                    // CarsOfferedActivity in rejection mode.
                    requireView().findViewById<ConstraintLayout>(R.id.find_car_layout_offers).isEnabled =
                        true
                    requireView().findViewById<AppCompatTextView>(R.id.waiting).text =
                        getString(R.string.offer_viewed_but_rejected_tag)
                    requireView().findViewById<ConstraintLayout>(R.id.find_car_layout_offers).background =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.background_find_your_car
                        )
                    requireView().findViewById<AppCompatTextView>(R.id.offer_rejectance_status).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.offer_rejectance_status).text =
                        String.format(
                            "Your offer has been accepted by %s Car Owner(s) at high price.Click to view.",
                            it.data.size
                        )
                    viewType = "rejectance"

                }
            }
        })

        // Start of the load chain. userResponse must be set here before the cancel, offer-info and
        // dialog code reads customerId from it.
        model.userDataLiveData.observe(this, { it ->
            if (it != null) {
                userResponse = it
                model.getAllOffers(AllBookingsRequest("GB", userResponse.customerId, "2"))

            }
        })


        // Replies to the reasons request made by the cancel button go to
        // CancellationReasonsObserver.
        model.cancellationReasonLiveData.observe(this@MyOfferFragment, CancellationReasonsObserver(this))
        model.carRangeLiveData.observe(this,{
            if (it.isSuccess) {
                val marketRate = it.data!!.marketRate!!
                // Cuts the two rates out of marketRate around the last dash. For "Rate:1200 -
                // 1500" the start is index 5 and the end is 10 - 1 = 9, so rateOne is "1200".
                // rateTwo is everything after the dash, " 1500", leading space included. Without a
                // dash, the end index is negative and substring throws.
                rateOne = marketRate.substring(marketRate.indexOf(":") + 1, marketRate.lastIndexOf("-") - 1)
                rateTwo = marketRate.substring(marketRate.lastIndexOf("-") + 1)
                // First of two pricing requests, for rateOne. The rate-value observer below
                // handles the reply and then asks for rateTwo.
                model.getPricing(
                    CarRangeRequest(
                        "GB",
                        bookingTrip.carMasterName,
                        "outstation",
                        bookingTrip.fromCity,
                        rateOne,
                        DeviceUtils.convertTimestampToDateFormats(bookingTrip.fromDate),
                        bookingTrip.pickupTime,
                        DeviceUtils.convertTimestampToDateFormats(bookingTrip.toDate),
                        false,
                        false,
                        bookingTrip.route,
                    )
                )
            } else {
                loader.dismiss()
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })

        model.twoRangeLiveData.observe(this, {
            if (it.isSuccess) {
                val lowRate = it.data!!.lowestPrice
                val highRate = it.data.highestPrice
                // Local and other non-outstation trips get their price bounds from the two-range
                // reply and go straight to break points.
                model.getBreakPoints(BreakpointRequest("GB", lowRate, highRate, "5"))
            } else {
                loader.dismiss()
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })

        // Two replies arrive here in turn. The second request is only sent after the first reply,
        // so the isMultiple flag always matches the reply it is handling.
        model.rateValueLiveData.observe(this, {
            if (it.isSuccess) {
                // On the first reply the price is stored as priceOne and the flag is cleared. The
                // second reply stores priceTwo and asks for break points between the two prices.
                if (isMultiple) {
                    priceOne = it.data!!.estimatedBillingServiceTax
                    isMultiple = false
                    model.getPricing(
                        CarRangeRequest(
                            "GB",
                            bookingTrip.carMasterName,
                            "outstation",
                            bookingTrip.fromCity,
                            rateTwo,
                            DeviceUtils.convertTimestampToDateFormats(bookingTrip.fromDate),
                            bookingTrip.pickupTime,
                            DeviceUtils.convertTimestampToDateFormats(bookingTrip.toDate),
                            false,
                            false,
                            bookingTrip.route,
                        )
                    )
                } else {
                    priceTwo = it.data!!.estimatedBillingServiceTax
                    model.getBreakPoints(
                        BreakpointRequest(
                            "GB",
                            priceOne,
                            priceTwo,
                            "5"
                        )
                    )
                }
            } else {
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
                loader.dismiss()
            }
        })

        // Parses the pricing JSON of the first returned booking with Gson and chooses how the new
        // price range is built.
        model.offerInfoLiveData.observe(this@MyOfferFragment, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                val jsonObject = gson.fromJson(it.data!![0].pricing,
                    PricingResponse::class.java)
                bookingTrip = it.data[0]
                // totalViewCount holds whatever the viewed-car replies stored last. A count of "0"
                // rebuilds the range from market pricing, and any other count asks for break
                // points above the current price.
                if (totalViewCount == "0") {
                    if (bookingTrip.travelType == "Outstation") {
                        loader.showProgressBar(
                            "Loading",
                            "Please wait"
                        )
                        // Outstation trips go through car range, then two pricing calls, then
                        // break points. The blanked dates and pickup time are sent empty.
                        val request = CarRangeRequest(
                            "GB",
                            bookingTrip.carMasterName,
                            "outstation",
                            bookingTrip.pickupLocation,
                            false
                        )
                        request.customerType = "0"
                        request.fromDate = ""
                        request.toDate = ""
                        request.pickUpTime = ""
                        request.customerId = userResponse.customerId
                        request.customerMobile = userResponse.customerMobileNo
                        model.getCarRange(request)
                    } else if (bookingTrip.travelType == "Local") {
                        model.getTwoRange(TwoRangeRequest("GB", jsonObject.packageFare))
                    } else {
                        // Commas are stripped before the fare is sent, so "1,250" becomes "1250".
                        model.getTwoRange(
                            TwoRangeRequest(
                                "GB",
                                jsonObject.estimatedBilling.replace(",", "")
                            )
                        )
                    }
                } else {
                    loader.showProgressBar(
                        "Loading",
                        "Please wait"
                    )
                    // Local trips use the total local price and other trips use the estimated
                    // billing, with commas stripped in both cases.
                    model.getBreakpointOffer(
                        BreakpointOfferRequest(
                            "GB",
                            (if (bookingTrip.travelType == "Local") jsonObject.totalPriceForLocal else jsonObject.estimatedBilling).replace(
                                ",",
                                ""
                            )
                        )
                    )
                }
            } else {
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })

        // Either break-point reply replaces the whole list and opens the refloat dialog.
        model.breakPointLiveData.observe(this@MyOfferFragment, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                mBreakPoints.clear()
                mBreakPoints.addAll(it.data!!)
                showResendBooking()
            } else {
                DeviceUtils.showToastMessage(
                    requireContext(),
                    it.message!!
                )
            }
        })

        model.breakPointOfferLiveData.observe(this@MyOfferFragment, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                mBreakPoints.clear()
                mBreakPoints.addAll(it.data!!)
                showResendBooking()
            } else {
                DeviceUtils.showToastMessage(
                    requireContext(),
                    it.message!!
                )
            }
        })

        // Sent together with the offer-info request when the resend button is clicked. A positive
        // count leads on to the rejected-cars request.
        model.totalViewedCarLiveData.observe(this@MyOfferFragment, Observer {
            if (it.isSuccess) {
                totalViewCount = it.data!!.viewCount
                if (totalViewCount.toInt() > 0) {
                    model.getRejectedCars(
                        BookingInfoRequest(
                            "GB",
                            bookingId
                        )
                    )
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loader = Loading(requireContext())
        // A key listener only receives events while its view has focus, so the root is made
        // focusable and given focus.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action != KeyEvent.ACTION_UP) {
                return@setOnKeyListener true
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                val bottomNavigationView: BottomNavigationView =
                    requireActivity().findViewById(R.id.bottom_nav_bar)
                try {
                    bottomNavigationView.selectedItemId = R.id.home
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // On back, selects the home tab and swaps the home screen in without adding a
                // back-stack entry.
                childFragmentManager.beginTransaction()
                    .replace(R.id.frame_layout, HomeFragment())
                    .disallowAddToBackStack().commit()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        Glide.with(requireContext()).load(R.drawable.car_offer_gif)
            .into(requireView().findViewById<AppCompatImageView>(R.id.cars_image))
        // The find-car panel stays disabled, with the disabled background, until the rejection
        // observer turns it on.
        requireView().findViewById<ConstraintLayout>(R.id.find_car_layout_offers).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.find_car_layout_offers).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.background_disabled)

        requireView().findViewById<ConstraintLayout>(R.id.cancel_your_offer).setOnClickListener {
            loader.showProgressBar(
                "Loading",
                "Please wait"
            )
            // Only fetches cancellation reasons here. The reply goes to
            // CancellationReasonsObserver, and the cancel reply itself is handled by the cancel
            // observer above.
            model.getCancellationReasons("", "1")
        }

        requireView().findViewById<AppCompatButton>(R.id.book_car).setOnClickListener {
            replaceFragment(R.id.frame_layout, HomeFragment())
            val bottomNavigationView: BottomNavigationView =
                requireActivity().findViewById(R.id.bottom_nav_bar)
            try {
                bottomNavigationView.selectedItemId = R.id.book_tab
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Starts the load chain. It comes after the loader is created because the later replies
        // dismiss it.
        model.getUserData(requireContext())
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_frame_layout).startShimmer()
        // Opens the offered-cars screen with the current booking id, viewType and accepted count,
        // so it reflects whichever mode the observers last set.
        requireView().findViewById<ConstraintLayout>(R.id.find_car_layout_offers).setOnClickListener {
            startActivity(
                Intent(
                    CarsOfferedActivity.intent(
                        requireContext(),
                        bookingId,
                        viewType,
                        acceptedCars.toString()
                    )
                )
            )
        }

        requireView().findViewById<AppCompatButton>(R.id.resend_offer_button)
            .setOnClickListener {
                SessionManager.getInstance(requireContext()).storeSessionData("no_acceptance", "")
                // Resetting the flag makes the next outstation pricing sequence store its first
                // reply as priceOne again.
                isMultiple = true
                // The view-count and offer-info requests go out back to back. bookingId.toInt is
                // not caught here.
                model.getTotalViewedCarCount(BookingRequest("GB", bookingId.toInt(), 0))
                loader.showProgressBar(
                    "Loading",
                    "Please wait"
                )
                model.getOfferInfo(OfferInfoRequest("GB", bookingId))
                requireView().findViewById<AppCompatTextView>(R.id.offer_rejectance_status).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cancel_your_offer).visibility =
                    View.GONE

            }
    }

    /**
     * Triggered by broadcasts, which can arrive before the offer list sets bookingId. The try
     * catches the NumberFormatException that an empty id causes.
     */
    private fun callViewCarService() {
        try {
            model.getViewedCars(BookingRequest("GB", bookingId.toInt(), 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as callViewCarService, but for accepted cars.
     */
    private fun callAcceptedCarService() {
        try {
            model.getAcceptedCars(BookingRequest("GB", bookingId.toInt(), 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Formats the remaining time as minutes and zero-padded seconds. For 125000 ms, minutes is
     * 125000 / 60000 = 2 and seconds is 5000 / 1000 = 5, giving "2:05".
     */
    internal fun updateTimer(millisUntilFinished: Long) {
        if (millisUntilFinished > 0) {
            val minutes = millisUntilFinished / (1000 * 60)
            val seconds = millisUntilFinished % (1000 * 60) / 1000

            var timerText = "" + minutes + ":"
            if (seconds < 10) timerText += "0"
            timerText += seconds

            try {
                requireView().findViewById<AppCompatTextView>(R.id.timer_text).text = timerText
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // At zero, the countdown shows its final text and then picks a layout based on whether
            // any car owner accepted.
            isTimerFinished = true
            try {
                requireView().findViewById<AppCompatTextView>(R.id.timer_text).text =
                    getString(R.string.zero_seconds_remain_tag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // With at least one acceptance, the acceptance message replaces the waiting text.
            // Otherwise the resend button reappears relabelled to modify the offer.
            if (acceptedCars > 0) {
                try {
                    requireView().findViewById<AppCompatTextView>(R.id.waiting).text =
                        getString(R.string.you_got_acceptance)
                    requireView().findViewById<AppCompatTextView>(R.id.offers_shortly).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatButton>(R.id.resend_offer_button).visibility =
                        View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {

                    requireView().findViewById<AppCompatTextView>(R.id.waiting).text =
                        getString(R.string.modify_offer_tag)
                    requireView().findViewById<AppCompatTextView>(R.id.offers_shortly).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatButton>(R.id.resend_offer_button).text =
                        getString(R.string.modify_offer_text_tag)
                    requireView().findViewById<AppCompatButton>(R.id.resend_offer_button).visibility =
                        View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // One last refresh of viewed and accepted cars once time runs out. bookingId.toInt is
            // not caught here.
            model.getViewedCars(BookingRequest("GB", bookingId.toInt(), 0))
            model.getAcceptedCars(BookingRequest("GB", bookingId.toInt(), 0))

        }
    }

    /**
     * Both receivers are registered for the same action in onResume, so each broadcast triggers
     * both the viewed-car and the accepted-car request.
     */
    private val apiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callViewCarService()
        }
    }
    private val acceptedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callAcceptedCarService()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen checks two session flags, one for a finished booking and one
        // for a cancellation, and redirects if either is "1".
        isRedirect = true
        sendAnalyticsReport("My Offer Screen")
        // Both receivers listen for the services' polling action, so each broadcast refreshes viewed
        // cars and accepted cars together. This registration pairs with the unregister in onPause.
        requireActivity().registerReceiver(
            apiReceiver,
            IntentFilter("VIEW_CAR_SERVICE")
        )
        requireActivity().registerReceiver(
            acceptedReceiver,
            IntentFilter("VIEW_CAR_SERVICE")
        )
        // When a booking succeeded, the screen switches to the bookings tab and opens details for
        // the booking id stored in the session.
        if (SessionManager.getInstance(requireContext()).getSessionData("booking_success") == "1") {
            SessionManager.getInstance(requireContext()).storeSessionData("hide_bar", "1")
            val bookingId =
                SessionManager.getInstance(requireContext()).getSessionData("booking_id")

            val tripBar: AppCompatTextView = requireActivity().findViewById(R.id.new_booking_notify)
            DeviceUtils.stopAnimation(tripBar)
            tripBar.visibility = View.GONE
            val bottomNavigationView: BottomNavigationView =
                requireActivity().findViewById(R.id.bottom_nav_bar)
            try {
                bottomNavigationView.selectedItemId = R.id.my_bookings

            } catch (e: Exception) {
                e.printStackTrace()
            }

            replaceFragment(R.id.frame_layout, MyBookingsFragment())
            startActivity(BookingDetailsActivity.intent(requireContext(), bookingId, 1))
        }
        // A cancellation finished outside this screen gets the same cleanup as a cancel reply: the
        // flag is reset, both services are stopped and the screen returns home.
        if (SessionManager.getInstance(requireContext())
                .getSessionData("CANCEL_BOOKING_FLAG") == "1"
        ) {
            SessionManager.getInstance(requireContext()).storeSessionData("CANCEL_BOOKING_FLAG", "0")
            requireActivity().stopService(Intent(requireContext(), ViewedCarService::class.java))
            requireActivity().stopService(
                Intent(
                    requireContext(),
                    AcceptedCarService::class.java
                )
            )
            replaceFragment(R.id.frame_layout, HomeFragment())
            val tripBar: AppCompatTextView = requireActivity().findViewById(R.id.new_booking_notify)
            DeviceUtils.stopAnimation(tripBar)
            tripBar.visibility = View.GONE
            val bottomNavigationView: BottomNavigationView =
                requireActivity().findViewById(R.id.bottom_nav_bar)
            try {
                bottomNavigationView.selectedItemId = R.id.book_tab
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * onPause runs before onStop and has already unregistered both receivers. A second
     * unregisterReceiver throws IllegalArgumentException, which is caught and printed here.
     */
    override fun onStop() {
        try {
            requireActivity().unregisterReceiver(apiReceiver)
            requireActivity().unregisterReceiver(acceptedReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(apiReceiver)
        requireActivity().unregisterReceiver(acceptedReceiver)
    }

    /**
     * Stops TimerService before the fragment is destroyed.
     */
    override fun onDestroy() {
        requireActivity().stopService(
            Intent(
                requireContext(),
                TimerService::class.java
            )
        )
        super.onDestroy()
    }


    override fun onTaskCompleted(isCompleted: Boolean) {
    }

    /**
     * Builds the refloat dialog from mBreakPoints and bookingTrip. The slider chooses a price from
     * the list, and the send button posts it as a resend request.
     */
    private fun showResendBooking() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_resend_booking)
        dialog.setCancelable(true)
        val window = dialog.window!!
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val locationText = dialog.findViewById<AppCompatTextView>(R.id.location)
        val carType = dialog.findViewById<AppCompatTextView>(R.id.car_name)
        val modelType = dialog.findViewById<AppCompatTextView>(R.id.car_info)
        val bookingDate = dialog.findViewById<AppCompatTextView>(R.id.fromDate)
        val resetButton = dialog.findViewById<AppCompatButton>(R.id.resend_offer_button)
        val oldPrice = dialog.findViewById<AppCompatTextView>(R.id.old_price)
        val newPrice = dialog.findViewById<AppCompatTextView>(R.id.new_price)
        val increasePrice = dialog.findViewById<AppCompatButton>(R.id.increase_button)
        val decreasePrice = dialog.findViewById<AppCompatButton>(R.id.decrease_button)
        val bubbleSeekBar = dialog.findViewById<BubbleSeekBar>(R.id.range_slider)
        val offerFloat = dialog.findViewById<AppCompatTextView>(R.id.offer_float_tag)
        val list = ArrayList<String>()
        // Removes the rupee sign and all whitespace so the price can be parsed, turning "₹ 1 500"
        // into "1500". toInt throws if anything else is left.
        val reducedOldPrice = bookingTrip.totalPayment!!.replace("₹", "").replace("\\s".toRegex(), "")
        var isSet = false
        if (totalViewCount == "0") {
            for (i in 0 until mBreakPoints.size) {
                list.add(mBreakPoints[i].value!!)
            }
            offerFloat.text = getString(R.string.try_refloating_tag)
        } else {
            // Only break points after the first one at or above the old price are offered
            for (i in 0 until mBreakPoints.size) {
                if (isSet) {
                    list.add(mBreakPoints[i].value!!)
                }
                // With break points 1000, 1200, 1400 and 1600 and an old price of 1200, the flag
                // is set at 1200, so the list becomes 1400 and 1600.
                if (reducedOldPrice.toInt() <= mBreakPoints[i].value!!.toInt()) {
                    isSet = true
                }
            }
            offerFloat.text = getString(R.string.increase_price_tag)
            // When nothing lies above the old price, the method returns without showing a dialog.
            // The loader was already dismissed by the break-point observer.
            if (list.isEmpty()) {
                return
            }
        }
        DeviceUtils.sendAnalyticsData(
            requireContext(), AnalyticsData(
                userResponse.customerId, "refloat_event",
                "refloat_offer_event_shown",
                "refloat_event", ""
            )
        )

        // One section fewer than the entries puts each list value on its own slider stop: two
        // prices give one section.
        bubbleSeekBar.configBuilder.sectionCount(list.size - 1).build()
        increasePrice.setOnClickListener(IncrementOnClickListener(bubbleSeekBar, list))
        decreasePrice.setOnClickListener(DecrementOnClickListener(bubbleSeekBar, list))
        oldPrice.text = String.format("Old selected price - ₹ %s", reducedOldPrice)
        newPrice.text = String.format("New selected price - ₹ %s", list[0])
        // Mutable holder given to ResendBookingProgressListener. The send button reads its element
        // at click time, so it sends whatever value the holder has then, starting from list[0].
        val newRate = Ref.ObjectRef<String>()
        newRate.element = list[0]
        bubbleSeekBar.setOnProgressChangedListener(ResendBookingProgressListener(list, newPrice, newRate))
        bubbleSeekBar.setCustomSectionTextArray(ResendBookingSectionTextArray(list))
        // "%2s" pads each city to at least two characters.
        locationText.text =
            String.format("%s - %2s", bookingTrip.fromCity, bookingTrip.toCity)
        carType.text = bookingTrip.carBandName
        bookingDate.text = String.format(
            "%s to %2s",
            DeviceUtils.convertTimestampToDate(bookingTrip.fromDate),
            DeviceUtils.convertTimestampToDate(bookingTrip.toDate)
        )
        modelType.text = bookingTrip.carModel
        // Sends the analytics event, sets the offer_incomplete session flag, closes the dialog and
        // requests the resend. The resend observer restarts the services.
        resetButton.setOnClickListener {
            DeviceUtils.sendAnalyticsData(requireContext(), AnalyticsData(
                userResponse.customerId, "refloat_event",
                "refloat_offer_event_triggered",
                "refloat_event", ""
            ))
            SessionManager.getInstance(requireContext())
                .storeSessionData("offer_incomplete", "2")
            dialog.dismiss()

            loader.showProgressBar(
                "Resend booking",
                "Please wait"
            )
            // The route is passed for two separate request fields, and the travel type is
            // lowercased.
            model.resendBooking(
                ResendBookingRequest(
                    "GB",
                    bookingTrip.carMasterName,
                    bookingTrip.travelType!!.lowercase(),
                    bookingTrip.fromCity,
                    newRate.element,
                    DeviceUtils.convertTimestampToDateFormats(bookingTrip.fromDate),
                    DeviceUtils.convertTimestampToDateFormats(bookingTrip.toDate),
                    bookingTrip.pickupTime,
                    bookingTrip.route,
                    bookingTrip.route,
                    bookingTrip.packageName,
                    bookingId,
                    bookingTrip.onlyDrop,
                    bookingTrip.toCity
                )
            )


        }
        dialog.create()
        dialog.show()
    }

    /**
     * The find-your-car view fades in over one second and then reverses, forever, until the
     * animation is replaced or cleared.
     */
    internal fun animateText() {
        isAnimatText = true
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 1000 //You can manage the blinking time with this parameter
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        requireView().findViewById<View>(R.id.find_your_car).startAnimation(anim)
    }

    /**
     * Returns true when any running service's class name equals the given class's name, otherwise
     * false.
     */
    internal fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager: ActivityManager =
            requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name.equals(service.service.className)) {
                return true
            }
        }
        return false
    }

    /**
     * The cast throws if the host context is not an Activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity?
    }

}
