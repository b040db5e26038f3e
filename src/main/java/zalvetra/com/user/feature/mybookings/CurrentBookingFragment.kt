/*
 * Shows the user's current bookings from a list passed in the fragment arguments, and runs the
 * follow-up actions each row offers: details, tracking and invoice links, cancelling, refloating,
 * and changing the provider at a new price. Each action starts a request on model, and the answer
 * arrives in one of the LiveData observers registered in onInitialized. That observer either
 * starts the next request or ends the chain by dismissing the loader and showing a toast. A
 * refloat goes from active bookings to all offers and then to resend, sometimes through offer info
 * first. A provider change first fetches breakpoint prices and shows a slider dialog, then joins
 * the same chain once changeProviderForBooking succeeds. Fields such as bookingResponse,
 * resendBookingId, newRate and isChangeProvider carry state between these asynchronous steps, so
 * each must be set before the request whose response reads it.
 */
package zalvetra.com.user.feature.mybookings

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.xw.repo.BubbleSeekBar
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.replaceFragment
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity
import zalvetra.com.user.feature.homepage.BookFragment.HomeFragment
import zalvetra.com.user.feature.mybookings.adapter.BookingAdapter
import zalvetra.com.user.feature.myoffers.MyOfferFragment
import zalvetra.com.user.network.NetworkManager
import zalvetra.com.user.network.request.ActiveBookingRequest
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.BreakpointOfferRequest
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.request.OfferInfoRequest
import zalvetra.com.user.network.request.ResendBookingRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.BreakpointResponse
import zalvetra.com.user.utils.CancelDialog
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.SessionManager
import kotlinx.android.synthetic.main.fragment_current_booking.*
import java.io.Serializable

/**
 * Fragment for the current-bookings tab; every network answer is consumed by an observer below
 * rather than at the call site.
 */
@Content(R.layout.fragment_current_booking)
class CurrentBookingFragment : BaseFragment<BookingViewModel>() {

    /**
     * Bookings read from the arguments in onViewCreated and handed to the adapter; it stays
     * uninitialized if the fragment has no arguments.
     */
    private lateinit var allBookingResponse: List<AllBookingResponse>

    /**
     * Filled by the userDataLiveData observer and read when all offers are requested, so user data
     * must arrive before any refloat reaches that step.
     */
    private lateinit var userId: String
    /**
     * Lower and upper ends parsed from marketRate in the carRange observer; rateOne becomes the
     * rate sent to getPricing.
     */
    private var rateOne: String = ""
    private var rateTwo: String = ""
    /**
     * Booking being refloated, set by the row's refloat action or by the change-provider dialog's
     * OK button; it is compared with the active bookings and sent in OfferInfoRequest.
     */
    private var resendBookingId: String = ""
    /**
     * Set together with bookingId by the row's cancel action just before cancellation reasons are
     * requested.
     */
    lateinit var customerId: String
    lateinit var bookingId: String
    /**
     * Created in onViewCreated; shown when a request chain starts and dismissed where that chain
     * ends, whether it succeeds or fails.
     */
    lateinit var loader: Loading
    lateinit var cancelBooking: CancelDialog
    private lateinit var mAdapter: BookingAdapter
    /**
     * Booking last clicked or chosen for a provider change; onActivityResult removes it from the
     * list, and the change-provider path resends it.
     */
    private lateinit var bookingResponse: AllBookingResponse
    /**
     * Booking whose details are packed into ResendBookingRequest; it is either bookingResponse or
     * the first booking from the offer-info response.
     */
    private lateinit var bookingTrip: AllBookingResponse
    /**
     * Breakpoint value picked on the change-provider slider; it becomes the resend rate when
     * isChangeProvider is true.
     */
    private var newRate: String = ""
    /**
     * "1" means the fragment opens with the booking-cancelled dialog; any other value skips it.
     */
    private var isBookingCancelled = "0"
    private lateinit var mBreakPointsList: ArrayList<BreakpointResponse>
    /**
     * Chooses the resend source: true takes bookingResponse and newRate, and false takes the
     * server's offer-info booking and its totalPayment.
     */
    private var isChangeProvider = false

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * Registers every response observer with this fragment as the lifecycle owner; the request
     * chains started from the adapter callbacks and dialogs only advance through these observers.
     */
    @SuppressLint("DefaultLocale")
    override fun onInitialized(bundle: Bundle?) {
        // Stores the customer id once getUserData, called from onViewCreated, delivers the user.
        model.userDataLiveData.observe(this, Observer {
            it?.let {
                userId = it.customerId
            }
        })

        // Change-provider response. On success it reloads active bookings for the chosen booking's
        // customer, which re-enters the refloat chain with isChangeProvider already true. On
        // failure the chain stops here.
        model.changeProviderLiveData.observe(this, Observer {
            if (it.isSuccess) {
                model.getActiveBookings(
                    ActiveBookingRequest(
                        "GB",
                        bookingResponse.customerId, "2"
                    )
                )
            } else {
                loader.dismiss()
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })

        // Cancellation reasons are handled by CancellationReasonsObserver, which receives the
        // fragment itself; the non-private bookingId, customerId and loader are set right before
        // that request.
        model.cancellationReasonLiveData.observe(this, CancellationReasonsObserver(this))

        // The loader is dismissed in both cases because on success the slider dialog replaces it;
        // the list is copied before the dialog reads it.
        model.breakPointOfferLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                mBreakPointsList = ArrayList(it.data!!)
                showChangeProviderDialog()
            } else {
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })

        // Cancel result: on success the bottom bar is set to my bookings and the content frame is
        // replaced with HomeFragment.
        model.cancelBookingLiveData.observe(this, Observer {
            this.loader.dismiss()
            if (it.isSuccess) {
                DeviceUtils.showToastMessage(
                    requireContext(),
                    getString(R.string.cancellation_success_tag)
                )
                val navView =
                    requireActivity().findViewById<BottomNavigationView>(R.id.bottom_nav_bar)
                // Any exception from switching the selected tab is printed and ignored, so the
                // fragment swap below still happens.
                try {
                    navView.selectedItemId = R.id.my_bookings
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                replaceFragment(R.id.frame_layout, HomeFragment())
            } else {
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })

        // First step of a refloat. An empty active list goes on to all offers. If the list already
        // holds resendBookingId, the chain stops with an "already refloated" toast.
        model.activeBookingLiveData.observe(this, Observer {
            if (it.isSuccess) {
                if (it.data!!.isEmpty()) {
                    model.getAllOffers(
                        AllBookingsRequest(
                            "GB",
                            userId, "2"
                        )
                    )
                } else {
                    if (it.data!!.contains(resendBookingId)) {
                        loader.dismiss()
                        DeviceUtils.showToastMessage(
                            requireContext(),
                            getString(R.string.already_refloated_tag)
                        )
                    } else {
                        model.getAllOffers(
                            AllBookingsRequest(
                                "GB",
                                userId, "2"
                            )
                        )
                    }
                }
            } else {
                // A failed active-booking lookup does not stop the refloat; it falls back to
                // fetching offer info for resendBookingId.
                model.getOfferInfoRefloat(
                    OfferInfoRequest(
                        "GB",
                        resendBookingId
                    )
                )
            }
        })

        // Second step: any existing offer blocks the resend with a toast; with none, the branch
        // depends on isChangeProvider.
        model.allOffersLiveData.observe(this, Observer {
            if (it.isSuccess) {
                if (it.data!!.isNotEmpty()) {
                    DeviceUtils.showToastMessage(
                        requireContext(),
                        getString(R.string.active_booking_tag)
                    )
                    loader.dismiss()
                } else {
                    // Local value that shadows the rateTwo field; the field itself is not touched
                    // here.
                    val rateTwo: String?
                    if (isChangeProvider) {
                        // Change-provider path: resend the chosen booking at the slider price
                        // without asking for offer info.
                        bookingTrip = bookingResponse
                        rateTwo = newRate
                    } else {
                        // Plain refloat path: the booking details and rate come from the
                        // offer-info response, so nothing is built here and the observer returns
                        // early.
                        model.getOfferInfoRefloat(
                            OfferInfoRequest(
                                "GB",
                                resendBookingId
                            )
                        )
                        return@Observer
                    }
                    // fromDate and toDate are passed through convertTimestampToDateFormats, and
                    // route is sent as both iternary and route; the resend observer reports the
                    // result.
                    val request = ResendBookingRequest(
                        source = "GB",
                        bandName = bookingTrip.carBandName,
                        searchType = bookingTrip.travelType,
                        fromCity = bookingTrip.fromCity,
                        rate = rateTwo,
                        fromDate = DeviceUtils.convertTimestampToDateFormats(bookingTrip.fromDate),
                        toDate = DeviceUtils.convertTimestampToDateFormats(bookingTrip.toDate),
                        pickupTime = bookingTrip.pickupTime,
                        iternary = bookingTrip.route,
                        route = bookingTrip.route,
                        packageName = bookingTrip.packageName,
                        bookingId = bookingTrip.bookingId,
                        onlyDrop = bookingTrip.onlyDrop,
                        toCity = bookingTrip.toCity
                    )
                    model.resendBooking(request)
                }
            } else {
                loader.dismiss()
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })

        // Final step: the loader is dismissed either way. On success the found-car count is stored
        // in the session under "floating", the bottom bar is set to my offers, and MyOfferFragment
        // replaces the frame.
        model.resendBookingLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                SessionManager.getInstance(requireContext())
                    .storeSessionData("floating", it.data!!.carsFound.toString())
                DeviceUtils.showToastMessage(
                    requireContext(),
                    getString(R.string.refloat_success_tag)
                )
                val navView =
                    requireActivity().findViewById<BottomNavigationView>(R.id.bottom_nav_bar)
                try {
                    navView.selectedItemId = R.id.my_offers
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                replaceFragment(R.id.frame_layout, MyOfferFragment())
            } else {
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })

        // Offer-info response. It builds the same resend request as the all-offers observer, but
        // outside the change-provider path it takes the first returned booking and its
        // totalPayment.
        model.offerInfoRefloatLiveData.observe(this, Observer {
            if (it.isSuccess) {
                val rateTwo: String?
                if (isChangeProvider) {
                    bookingTrip = bookingResponse
                    rateTwo = newRate
                } else {
                    // Reads element 0 without a size check, so a successful response must carry at
                    // least one booking.
                    bookingTrip = it.data!![0]
                    rateTwo = it.data[0].totalPayment
                }
                val request = ResendBookingRequest(
                    source = "GB",
                    bandName = bookingTrip.carBandName,
                    searchType = bookingTrip.travelType,
                    fromCity = bookingTrip.fromCity,
                    rate = rateTwo,
                    fromDate = DeviceUtils.convertTimestampToDateFormats(bookingTrip.fromDate),
                    toDate = DeviceUtils.convertTimestampToDateFormats(bookingTrip.toDate),
                    pickupTime = bookingTrip.pickupTime,
                    iternary = bookingTrip.route,
                    route = bookingTrip.route,
                    packageName = bookingTrip.packageName,
                    bookingId = bookingTrip.bookingId,
                    onlyDrop = bookingTrip.onlyDrop,
                    toCity = bookingTrip.toCity
                )
                model.resendBooking(request)
            } else {
                // A failed offer-info lookup ends the refloat here.
                loader.dismiss()
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })

        model.carRangeLiveData.observe(this, Observer {
            if (it.isSuccess) {
                // Splits marketRate by position. For "Rate: 1000 - 2000", ":" is at 4 and the last
                // "-" at 11, so rateOne = substring(5, 10) = " 1000", which drops the character
                // just before the dash. rateTwo starts after the dash and becomes " 2000".
                rateOne = it.data!!.marketRate.substring(
                    it.data.marketRate.indexOf(":") + 1,
                    it.data.marketRate.lastIndexOf("-") - 1
                )
                rateTwo =
                    it.data.marketRate.substring(it.data.marketRate.lastIndexOf("-") + 1)
                // Prices with the booking's carMasterName as the band and a fixed "outstation"
                // search type; bookingTrip must already be set when this response arrives.
                model.getPricing(
                    CarRangeRequest(
                        source = "GB",
                        bandName = bookingTrip.carMasterName,
                        searchType = "outstation",
                        fromCity = bookingTrip.fromCity,
                        rate = rateOne,
                        fromDate = DeviceUtils.convertTimestampToDateFormats(bookingTrip.fromDate),
                        pickUpTime = bookingTrip.pickupTime,
                        toDate = DeviceUtils.convertTimestampToDateFormats(bookingTrip.toDate),
                        isCarrierMandatory = false,
                        includeTollPermit = false,
                        iternary = bookingTrip.route
                    )
                )
            } else {
                loader.dismiss()
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })
    }

    /**
     * Builds the loader, requests user data, reads the arguments, and fills the list; the
     * observers from onInitialized then react to what the rows trigger.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must happen before any row action or observer runs, since both call loader.
        loader = Loading(requireContext())
        // Triggers userDataLiveData, which fills the userId that all-offers requests need.
        model.getUserData(requireContext())

        // The list cast is unchecked. Without arguments, allBookingResponse is never set and the
        // isNotEmpty check below throws, so create the fragment through instance().
        arguments?.let {
            allBookingResponse = it.getSerializable(BOOKING_OBJS) as List<AllBookingResponse>
            isBookingCancelled = it.getString(IS_BOOKING_CANCELLED, "0")
        }

        if (isBookingCancelled == "1") {
            showBookingCancellationDialog()
        }

        // Callbacks are matched by position to BookingAdapter's constructor, so their order must
        // not change; the lambdas with ignored parameters are no-ops, and the one after cancel
        // opens the booking-site track page.
        mAdapter = BookingAdapter(
            emptyList(),
            { _, response ->
                bookingResponse = response
                // bookingResponse is recorded before the details screen opens so that
                // onActivityResult knows which row to remove.
                val intent = BookingDetailsActivity.intent(
                    requireContext(),
                    response.bookingId, 1
                )
                startActivityForResult(intent, BOOKING_CANCELLED)
            },
            getString(R.string.current_booking_tag),
            { status, bookingId ->
                when (status) {
                    "live" -> {
                        // Only "live" and "completed" open a browser link, built from a
                        // session-stored base plus the booking id; any other status does nothing.
                        val trackUrl =
                            Uri.parse(SessionManager.getInstance(requireContext())
                                .getSessionData("track_link") + bookingId)
                        startActivity(Intent(Intent.ACTION_VIEW, trackUrl))
                    }
                    "completed" -> {
                        val invoiceUrl =
                            Uri.parse(SessionManager.getInstance(requireContext())
                                .getSessionData("final_link") + bookingId)
                        startActivity(Intent(Intent.ACTION_VIEW, invoiceUrl))
                    }
                }
            }, { _, _, _, _ ->
            }, { customerId, bookingId ->
                resendBookingId = bookingId
                // Refloat action: clearing isChangeProvider makes the chain resend the server's
                // copy of the booking at its own totalPayment.
                isChangeProvider = false
                loader.showProgressBar("Refloating your booking", "Please wait")
                model.getActiveBookings(
                    ActiveBookingRequest(
                        "GB",
                        customerId, "2"
                    )
                )
            }, { _, _ ->
            }, { bookingId, customerId ->
                this.bookingId = bookingId
                this.customerId = customerId
                loader.showProgressBar("Loading", "Please wait")
                model.getCancellationReasons(
                    bookingId,
                    "1"
                )
            }, { _, _, _ ->
            }, {_,bookingId->
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(NetworkManager.GAADI_BOOKING_BASE_URL + "track/" + bookingId)
                    )
                )
            }, { _, _ ->
            }
        ) { it ->
            bookingResponse = it
            // Change-provider action, the trailing lambda: the chosen booking is kept, and its
            // totalPayment is sent without thousands separators, so "1,250" becomes "1250".
            loader.showProgressBar("Loading", "Please wait")
            model.getBreakpointOffer(
                BreakpointOfferRequest(
                    "GB", it.totalPayment.replace(",", "")
                )
            )
        }
        // The adapter is created with an empty list; the real items are swapped in below, or the
        // no-booking view is shown when the arguments held none.
        current_recycler_view.layoutManager = LinearLayoutManager(context)
        current_recycler_view.adapter = mAdapter

        if (allBookingResponse.isNotEmpty()) {
            mAdapter.swapAllItems(allBookingResponse)
        } else {
            no_booking.visibility = View.VISIBLE
        }
    }

    /**
     * Modal notice shown when the fragment was opened with the cancelled flag; it cannot be
     * dismissed by back or an outside tap, only by its button.
     */
    private fun showBookingCancellationDialog() {
        val cancellationDialog = Dialog(requireContext())
        cancellationDialog.setContentView(R.layout.dialog_show_booking_cancellation)
        cancellationDialog.setCancelable(false)
        // A dialog without a window throws here before any layout is applied.
        val window = cancellationDialog.window
            ?: throw java.lang.NullPointerException()
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // A transparent window background lets the layout's own shape show through.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val cancellationOkButton = cancellationDialog.findViewById<AppCompatButton>(R.id.positive_button)
        cancellationOkButton.setOnClickListener {
            cancellationDialog.dismiss()

        }
        cancellationDialog.create()
        cancellationDialog.show()
    }

    /**
     * Result code 2 from the details screen, started with request code BOOKING_CANCELLED, removes
     * the booking that was clicked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BOOKING_CANCELLED && resultCode == 2) {
            mAdapter.removeItem(bookingResponse)
        }
    }

    /**
     * Slider dialog for picking one of the breakpoint prices. It needs at least one breakpoint,
     * and only lists of 1 to 5 entries are stepped by the buttons and mapped back to a price.
     */
    @SuppressLint("DefaultLocale")
    private fun showChangeProviderDialog() {
        val mDialog = Dialog(requireContext())
        mDialog.setContentView(R.layout.dialog_change_provider)
        mDialog.setCancelable(false)
        val window = mDialog.window ?: throw NullPointerException()
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window.setBackgroundDrawableResource(android.R.color.transparent)

        val okButton = mDialog.findViewById<AppCompatButton>(R.id.ok_button)
        val cancelButton = mDialog.findViewById<AppCompatButton>(R.id.cancel_button)
        val radioButtonOne = mDialog.findViewById<RadioButton>(R.id.radio_reason_one)
        val radioButtonTwo = mDialog.findViewById<RadioButton>(R.id.radio_reason_two)
        val increaseRate = mDialog.findViewById<AppCompatButton>(R.id.increase_button)
        val decreaseRate = mDialog.findViewById<AppCompatButton>(R.id.decrease_button)
        val rangeSlider = mDialog.findViewById<BubbleSeekBar>(R.id.range_slider)
        val newPrice = mDialog.findViewById<AppCompatTextView>(R.id.new_price)
        val radioButtonThree = mDialog.findViewById<RadioButton>(R.id.radio_reason_three)

        var isReasonSelected = false

        // One section fewer than breakpoints: 4 prices give 3 sections, which on the 0 to 100
        // range the step sizes below assume puts marks near 0, 33.33, 66.67 and 100.
        rangeSlider.configBuilder.sectionCount(mBreakPointsList.size - 1).build()
        // Labels each mark with its breakpoint value by index; the sectionCount argument is not
        // used.
        rangeSlider.setCustomSectionTextArray(object :
            BubbleSeekBar.CustomSectionTextArray {
            override fun onCustomize(
                sectionCount: Int,
                array: SparseArray<String>
            ): SparseArray<String> {
                for (arrayItem in 0 until mBreakPointsList.size) {
                    array.put(arrayItem, mBreakPointsList[arrayItem].value)
                }
                return array
            }
        })

        // Moves one mark per press: 100/(size-1), so 5 prices step by 25 and 1 or 2 step by 100;
        // at 100 nothing happens, and lists above 5 have no step.
        increaseRate!!.setOnClickListener {
            if (rangeSlider.progressFloat != 100F) {
                when (mBreakPointsList.size) {
                    1 -> {
                        rangeSlider.setProgress(rangeSlider.progressFloat + 100f)
                    }
                    2 -> {
                        rangeSlider.setProgress(rangeSlider.progressFloat + 100f)
                    }
                    3 -> {
                        rangeSlider.setProgress(rangeSlider.progressFloat + 50f)
                    }
                    4 -> {
                        rangeSlider.setProgress(rangeSlider.progressFloat + 33.33f)
                    }
                    5 -> {
                        rangeSlider.setProgress(rangeSlider.progressFloat + 25f)
                    }
                }
            }
        }

        // Mirror of the increase button, stopping at 0.
        decreaseRate.setOnClickListener {
            if (rangeSlider.progressFloat != 0F) {
                when (mBreakPointsList.size) {
                    1 -> {
                        rangeSlider.setProgress(rangeSlider.progressFloat - 100f)
                    }
                    2 -> {
                        rangeSlider.setProgress(rangeSlider.progressFloat - 100f)
                    }
                    3 -> {
                        rangeSlider.setProgress(rangeSlider.progressFloat - 50f)
                    }
                    4 -> {
                        rangeSlider.setProgress(rangeSlider.progressFloat - 33.33f)
                    }
                    5 -> {
                        rangeSlider.setProgress(rangeSlider.progressFloat - 25f)
                    }
                }
            }
        }

        // Default before any slider move, so pressing OK without moving resends at the first
        // breakpoint.
        newRate = mBreakPointsList[0].value
        newPrice.text = String.format("New selected price - ₹ %s", newRate)

        rangeSlider.onProgressChangedListener = object : BubbleSeekBar.OnProgressChangedListener {
            @SuppressLint("DefaultLocale")
            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                // Maps the slider position back to a breakpoint index. Sizes 3 to 5 treat any
                // unmatched position as the last price, and sizes above 5 leave newRate at its
                // last value.
                when (mBreakPointsList.size) {
                    1 -> {
                        newRate = mBreakPointsList[0].value
                        newPrice.text = String.format("New selected price - ₹ %s", newRate)
                    }
                    2 -> {
                        // With 2 prices, any nonzero position selects the second.
                        if (progress == 0) {
                            newRate = mBreakPointsList[0].value
                            newPrice.text = String.format("New selected price - ₹ %s", newRate)
                        } else {
                            newRate = mBreakPointsList[1].value
                            newPrice.text =
                                String.format("New selected price - ₹ %s", mBreakPointsList[1].value)
                        }
                    }
                    3 -> {
                        // Only exactly 50 counts as the middle price for 3 prices.
                        when (progress) {
                            0 -> {
                                newRate = mBreakPointsList[0].value
                                newPrice.text = String.format("New selected price - ₹ %s", newRate)
                            }
                            50 -> {
                                newRate = mBreakPointsList[1].value
                                newPrice.text = String.format("New selected price - ₹ %s", newRate)
                            }
                            else -> {
                                newPrice.text =
                                    String.format(
                                        "New selected price - ₹ %s",
                                        mBreakPointsList[2].value
                                    )
                                newRate = mBreakPointsList[2].value
                            }
                        }
                    }
                    4 -> {
                        // With 4 prices, the integer positions 33 and 67 select the middle ones.
                        when (progress) {
                            0 -> {
                                newRate = mBreakPointsList[0].value
                                newPrice.text = String.format("New selected price - ₹ %s", newRate)
                            }
                            33 -> {
                                newRate = mBreakPointsList[1].value
                                newPrice.text =
                                    String.format("New selected price - ₹ %s", mBreakPointsList[1].value)
                            }
                            67 -> {
                                newRate = mBreakPointsList[2].value
                                newPrice.text = String.format("New selected price - ₹ %s", newRate)
                            }
                            else -> {
                                newRate = mBreakPointsList[3].value
                                newPrice.text = String.format("New selected price - ₹ %s", newRate)
                            }
                        }
                    }
                    5 -> {
                        // With 5 prices the float is compared exactly, so only 0, 25, 50 and 75
                        // pick the first four, and anything else picks the last.
                        if (progressFloat == 0F) {
                            newRate = mBreakPointsList[0].value
                            newPrice.text = String.format("New selected price - ₹ %s", newRate)
                        } else if (progressFloat == 25F) {
                            newRate = mBreakPointsList[1].value
                            newPrice.text = String.format("New selected price - ₹ %s", newRate)
                        } else if (progressFloat == 50F) {
                            newRate = mBreakPointsList[2].value
                            newPrice.text = String.format("New selected price - ₹ %s", newRate)
                        } else if (progressFloat == 75F) {
                            newRate = mBreakPointsList[3].value
                            newPrice.text = String.format("New selected price - ₹ %s", newRate)
                        } else {
                            newRate = mBreakPointsList[4].value
                            newPrice.text = String.format("New selected price - ₹ %s", newRate)
                        }
                    }
                    else -> {

                    }
                }
            }

            // Left empty: only onProgressChanged updates the price.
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

        // Exclusivity among the three reasons is kept by hand; only whether some reason was picked
        // gates the OK button, and changeProviderForBooking takes no reason.
        radioButtonOne.setOnClickListener {
            radioButtonOne.isChecked = true
            radioButtonTwo.isChecked = false
            radioButtonThree.isChecked = false
            isReasonSelected = true
        }
        radioButtonTwo.setOnClickListener {
            radioButtonOne.isChecked = false
            radioButtonTwo.isChecked = true
            radioButtonThree.isChecked = false
            isReasonSelected = true
        }
        radioButtonThree.setOnClickListener {
            radioButtonOne.isChecked = false
            radioButtonTwo.isChecked = false
            radioButtonThree.isChecked = true
            isReasonSelected = true
        }

        // Sets isChangeProvider and resendBookingId before the request so the chain after
        // changeProviderLiveData resends bookingResponse at newRate.
        okButton.setOnClickListener {
            if (isReasonSelected) {
                mDialog.dismiss()
                isChangeProvider = true
                resendBookingId = bookingResponse.bookingId
                loader.showProgressBar("Please wait", "Refloating your booking")
                model.changeProviderForBooking()
            } else {
                DeviceUtils.showToastMessage(
                    requireContext(),
                    requireContext().getString(R.string.please_select_reason_tag)
                )
            }
        }

        // Cancel closes through ChangeProviderDismissListener given this dialog; no state set by
        // the dialog is applied.
        cancelButton.setOnClickListener(ChangeProviderDismissListener(mDialog))
        mDialog.create()
        mDialog.show()
    }

    /**
     * Argument keys and the details request code shared by instance(), onViewCreated and
     * onActivityResult.
     */
    companion object {
        const val BOOKING_OBJS = "booking"
        const val IS_BOOKING_CANCELLED = "is_booking_cancelled"
        /**
         * Request code for the details screen; onActivityResult only handles results tagged with
         * it.
         */
        const val BOOKING_CANCELLED = 4
        /**
         * The list cast to Serializable throws ClassCastException unless the runtime list
         * implements it; pass "1" as the flag to open with the cancellation dialog.
         */
        fun instance(allBookingResponse: List<AllBookingResponse>, isBookingCancelled: String): CurrentBookingFragment {
            val bundle = Bundle()
            bundle.putSerializable(BOOKING_OBJS, allBookingResponse as Serializable)
            bundle.putString(IS_BOOKING_CANCELLED,isBookingCancelled)
            val fragment = CurrentBookingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
