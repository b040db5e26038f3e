/*
 * Runs an outstation car search screen. Location and calendar pickers fill the city labels and the
 * two dates through onActivityResult, and a band sheet fills the car label and carBandResponse.
 * The nested listener and observer classes hold the fragment and write its public fields directly,
 * so selectedPos, canProceed, isCarAvailable and carMsg are shared state between them and
 * carRange(). The booking check starts only after isValidation passes, and the later availability
 * and range steps read startDate, endDate and carBandResponse with no checks of their own, so they
 * rely on that order. The same sheet callback appears in three observers, so a pick from any of
 * them leaves identical state.
 */
package zalvetra.com.user.feature.homepage.BookFragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.replaceFragment
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.booking.carrange.CarRangeActivity
import zalvetra.com.user.feature.homepage.HomeViewModel
import zalvetra.com.user.feature.myoffers.MyOfferFragment
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.CarAvailabilityRequest
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.CabDialog
import zalvetra.com.user.utils.CalendarUtilsActivity
import zalvetra.com.user.utils.CarBottomSheet
import zalvetra.com.user.utils.CustomDialog
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.LocationUtilsActivity
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Outstation search: from and to city, start and return date, car band. Find Car checks for an
 * active booking, then car availability, then asks for the round-trip range and opens
 * CarRangeActivity; each step's result arrives in an observer registered in onInitialized and
 * triggers the next one. OnlyDropFragment reuses it for a drop without return.
 */
@Content(R.layout.fragment_round_trip)
open class RoundTripFragment : BaseFragment<HomeViewModel>() {

    /**
     * Created in onInitialized before any observer is registered. Each observer dismisses it
     * first, because a request shown with showProgressBar ends in its observer.
     */
    lateinit var loader: Loading
    /**
     * Set only by the userDataLiveData observer after getUserData in onViewCreated. The click
     * listener and carRange() read customer fields from it, so it must be set before Find Car
     * passes validation.
     */
    lateinit var userResponse: UserResponse
    /**
     * Built anew on each offline tap. Its Ok callback dismisses this same field, so the field
     * holds the dialog before the callback can run.
     */
    lateinit var customDialog: CustomDialog

    /**
     * Set with the type_of_car label in the sheet callbacks; validation requires that label, so
     * this is set before the availability and range requests read it.
     */
    lateinit var carBandResponse: CarBandResponse
    /**
     * Built in carRange() and read again when the range reply arrives, so CarRangeActivity gets
     * the same request that was sent.
     */
    private lateinit var carRange: CarRangeRequest

    /**
     * -1 until a band is picked; passed to every sheet so the last pick is marked.
     */
    var selectedPos: Int = -1
    /**
     * True only after an availability status of "1". The range observer uses it to choose between
     * opening CarRangeActivity and showing carMsg.
     */
    var canProceed = false

    /**
     * "1" available, "0" not available, "2" any other status; sent with the range request.
     */
    var isCarAvailable: String = ""
    /**
     * Server message from an availability reply whose status is not "1". It is shown as a toast
     * once the range reply comes back.
     */
    var carMsg: String = ""

    /**
     * State of the carrier switch, sent as isCarrierMandatory.
     */
    var isChecked = false

    /**
     * Null until the calendar returns, so validation forces a date pick.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    /**
     * True for the drop without return: one date, and only_drop "1" in the request.
     */
    protected open val onlyDrop = false

    /**
     * Used both to send the current picks to CalendarUtilsActivity and to parse the strings it
     * returns, so both sides must share this pattern.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH)
    /**
     * Date-only form for the availability and range requests. The start time goes separately
     * through timeFormat.
     */
    private val requestDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
    private val timeFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * Registers every observer with the fragment as owner. The booking reply leads to the
     * availability request, whose reply leads to carRange(), whose reply opens the next screen.
     */
    override fun onInitialized(savedInstanceState: Bundle?) {
        loader = Loading(requireActivity())
        // Null replies are ignored, so userResponse keeps whatever it already held.
        model.userDataLiveData.observe(this, Observer { response ->
            response?.let { userResponse = it }
        })
        model.carBandTypeLiveData.observe(this, CarBandSuccessObserver(this))
        model.carTypeLiveData.observe(this, CarBandLoadObserver(this))
        model.carAvailabilityLiveData.observe(this, CarAvailabilityObserver(this))
        // A successful reply here means an active booking exists, so the user is sent to the
        // offers tab instead of continuing the search.
        model.allOffersLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                DeviceUtils.showToastMessage(requireContext(), getString(R.string.active_booking_tag))
                // The bottom bar belongs to the host activity. If the lookup or assignment throws,
                // the error is printed and the fragment is still replaced below.
                try {
                    requireActivity().findViewById<BottomNavigationView>(R.id.bottom_nav_bar)
                        .selectedItemId = R.id.my_offers
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                replaceFragment(R.id.frame_layout, MyOfferFragment())
            } else {
                // No active booking was found, so availability is checked for the picked band and
                // dates in the pick-up city. isValidation already made both dates non-null.
                model.checkCarAvailability(
                    CarAvailabilityRequest(
                        "GB", requestDateFormat.format(startDate!!),
                        requestDateFormat.format(endDate!!), carBandResponse.master_name,
                        labelText(R.id.pick_up_city)
                    )
                )
                loader.showProgressBar("Checking car Availability", "Please wait")
            }
        })
        // On success, canProceed opens CarRangeActivity with the reply data. Status "0" shows the
        // cab dialog plus carMsg, and any other status only shows carMsg.
        model.carRangeLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                if (canProceed)
                    startActivity(
                        CarRangeActivity.intent(
                            requireContext(), carRange, it.data!!, DeviceUtils.OUTSTATION_TRIP
                        )
                    )
                else if (isCarAvailable == "0") {
                    CabDialog(requireContext()).showDialog()
                    DeviceUtils.showToastMessage(requireContext(), carMsg)
                } else {
                    DeviceUtils.showToastMessage(requireContext(), carMsg)
                }
            } else {
                // A failed reply must carry a message, because it is unwrapped with !!.
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requested here so that userResponse is set before Find Car can be tapped.
        model.getUserData(requireContext())
        // Both city labels open the same picker under one request code. The type extra sent with
        // each request tells onActivityResult which label to fill.
        view.findViewById<AppCompatTextView>(R.id.pick_up_city).setOnClickListener {
            startActivityForResult(
                LocationUtilsActivity.intent(requireContext(), PICK_UP_LOCATION), LOCATION_RESULT
            )
        }
        view.findViewById<AppCompatTextView>(R.id.drop_to_location).setOnClickListener {
            startActivityForResult(
                LocationUtilsActivity.intent(requireContext(), DROP_LOCATION), LOCATION_RESULT
            )
        }
        // Both date rows open the one calendar, which returns the start and end together.
        view.findViewById<ConstraintLayout>(R.id.start_date_layout).setOnClickListener {
            openCalendar()
        }
        view.findViewById<ConstraintLayout>(R.id.end_date_layout).setOnClickListener {
            openCalendar()
        }
        view.findViewById<ConstraintLayout>(R.id.select_car_type).setOnClickListener {
            // The band list arrives in CarBandSuccessObserver, which opens the sheet.
            model.getBandData(requireContext())
        }
        view.findViewById<SwitchCompat>(R.id.carrier_mandatory)
            .setOnCheckedChangeListener { _, checked -> isChecked = checked }
        view.findViewById<ConstraintLayout>(R.id.find_car_layout)
            .setOnClickListener(RoundTripClickListener(this))
    }

    /**
     * Reads through requireView, so it only works while the fragment's view exists.
     */
    private fun labelText(id: Int) = requireView().findViewById<AppCompatTextView>(id).text.toString()

    /**
     * Passes the current picks, or empty strings when none are set, together with single or return
     * mode depending on onlyDrop.
     */
    private fun openCalendar() {
        startActivityForResult(
            CalendarUtilsActivity.intent(
                requireContext(), startDate?.let { dateFormat.format(it) } ?: "",
                endDate?.let { dateFormat.format(it) } ?: "",
                if (onlyDrop) CalendarUtilsActivity.SINGLE_TRIP else CalendarUtilsActivity.RETURN_TRIP
            ), CALENDAR_RESULT
        )
    }

    /**
     * Checks the pick-up city, the going-to city, the dates and the band in that order. It stops
     * at the first gap with a toast, and for dates or band it also reopens the matching picker.
     * For a drop, endDate is set equal to startDate, so the date check behaves the same.
     */
    fun isValidation(): Boolean {
        if (labelText(R.id.pick_up_city).isEmpty()) {
            DeviceUtils.showToastMessage(requireContext(), getString(R.string.select_pick_up_location_tag))
            return false
        }
        if (labelText(R.id.drop_to_location).isEmpty()) {
            DeviceUtils.showToastMessage(requireContext(), "Please select going-to city")
            return false
        }
        if (startDate == null || endDate == null) {
            openCalendar()
            DeviceUtils.showToastMessage(requireContext(), getString(R.string.select_start_date_tag))
            return false
        }
        // The label is filled only by a sheet pick, so an empty one means no band yet.
        if (labelText(R.id.type_of_car).isEmpty()) {
            model.getBandData(requireContext())
            DeviceUtils.showToastMessage(requireContext(), getString(R.string.please_select_type_of_car_tag))
            return false
        }
        return true
    }

    /**
     * Asks for the round-trip range of the picked band, cities and dates; the reply reaches the
     * carRangeLiveData observer.
     */
    fun carRange() {
        val fromCity = labelText(R.id.pick_up_city)
        val toCity = labelText(R.id.drop_to_location)
        // A round trip ends back at the start, so picking A and then B gives "A - B - A". A drop
        // gives "A - B".
        val itinerary = if (onlyDrop) listOf(fromCity, toCity) else listOf(fromCity, toCity, fromCity)
        // The start and end travel as date-only strings, and the start time of day is sent on its
        // own from startDate.
        carRange = CarRangeRequest(
            "GB", labelText(R.id.type_of_car), DeviceUtils.OUTSTATION_TRIP, fromCity, toCity, "",
            requestDateFormat.format(startDate!!), requestDateFormat.format(endDate!!),
            timeFormat.format(startDate!!), "", isChecked, itinerary.joinToString(" - "), ""
        )
        // The band details come from carBandResponse, not from the label text. Every sheet
        // callback sets both from the same pick, so they match.
        carRange.carSeats = carBandResponse.seats
        carRange.carBags = carBandResponse.bags
        carRange.carName = carBandResponse.car_band_name
        carRange.carModel = carBandResponse.models
        carRange.carIncludes = carBandResponse.includes
        carRange.carExcludes = carBandResponse.excludes
        carRange.carMasterName = carBandResponse.master_name
        carRange.customerId = userResponse.customerId
        carRange.customerMobile = userResponse.customerMobileNo
        carRange.customerType = "1"
        // Holds the status written by CarAvailabilityObserver, which calls this method only after
        // setting it.
        carRange.carAvailable = isCarAvailable
        carRange.onlyDrop = if (onlyDrop) "1" else "0"
        model.getCarRange(carRange)
    }

    /**
     * resultCode is not checked. Any returned data is applied whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data is null when the picker was left without a choice; nothing changes then.
        if (data == null) return
        when (requestCode) {
            LOCATION_RESULT -> {
                val name = data.getStringExtra(LOCATION_NAME)
                // Any type other than DROP_LOCATION fills the pick-up label.
                if (data.getStringExtra(LOCATION_TYPE) == DROP_LOCATION) {
                    requireView().findViewById<AppCompatTextView>(R.id.drop_to_location).text = name
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).text = name
                }
            }
            CALENDAR_RESULT -> {
                // The calendar returns "dd MMM yyyy hh:mm a"; a single trip repeats the start as
                // its end.
                startDate = dateFormat.parse(data.getStringExtra(START_DATE)!!)
                endDate = if (onlyDrop) startDate else dateFormat.parse(data.getStringExtra(END_DATE)!!)
                // For a drop, endDate is the same object as startDate, so the end labels repeat
                // the start.
                showDate(startDate!!, R.id.start_date_tag, R.id.start_day_tag, R.id.start_time)
                showDate(endDate!!, R.id.end_date_tag, R.id.end_day_tag, R.id.end_time)
            }
        }
    }

    /**
     * Same labels as the sibling searches: the day of month, "DAY | month", and the time.
     */
    private fun showDate(date: Date, dateId: Int, dayId: Int, timeId: Int) {
        val dateObject = DeviceUtils.getDateTime(date)
        requireView().findViewById<AppCompatTextView>(dateId).text = dateObject.date
        requireView().findViewById<AppCompatTextView>(dayId).text =
            String.format("%s | %2s", dateObject.day.name, dateObject.month)
        requireView().findViewById<AppCompatTextView>(timeId).text = dateObject.time
    }

    override fun onResume() {
        super.onResume()
        // Reports a separate screen name for the drop-only subclass.
        sendAnalyticsReport(if (onlyDrop) "Only Drop Trip Screen" else "Round Trip Screen")
    }

    companion object {
        const val PICK_UP_LOCATION = "Pick-up Location"
        const val DROP_LOCATION = "Going-to Location"
        const val LOCATION_NAME = "location name"
        const val LOCATION_TYPE = "location type"
        const val START_DATE = "start_date"
        const val END_DATE = "end_date"
        /**
         * Request codes that route the two pickers' results in onActivityResult.
         */
        const val LOCATION_RESULT = 2
        const val CALENDAR_RESULT = 7
    }

    /**
     * Runs validation first, then checks the network. When online, it asks for the customer's
     * bookings and shows the loader, and the reply lands in the allOffers observer. When offline,
     * it shows a dialog whose only action closes it.
     */
    class RoundTripClickListener(private val fragment: RoundTripFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (fragment.isValidation()) {
                if (DeviceUtils.isInternetAvailable(fragment.requireContext())) {
                    println("is checked is ${fragment.isChecked}")
                    fragment.model.getAllOffers(AllBookingsRequest("GB",fragment.userResponse.customerId,"2"))
                    fragment.loader.showProgressBar("Loading","Please wait")
                } else {
                    fragment.customDialog =
                        CustomDialog(fragment.requireContext(), {
                            fragment.customDialog.dismiss()
                        }, {

                        }, "Ok", "")
                    fragment.customDialog.showProgress(
                        "No Internet Connection",
                        "You are not connected to internet.Make sure Wi-Fi/Mobile data is on " +
                                ",Airplane Mode is off and try again"
                    )
                }
            }
        }
    }

    /**
     * On success, it replaces the cached bands in the local database: the insert starts only after
     * the delete completes. The sheet opens at once without waiting for that database work. On
     * failure it only dismisses the loader.
     */
    class CarBandSuccessObserver(private val fragment: RoundTripFragment) :
        Observer<Resource<List<CarBandResponse>>> {
        override fun onChanged(t: Resource<List<CarBandResponse>>) {
            fragment.loader.dismiss()
            if (t.isSuccess) {

                DbManager(fragment.requireContext()).carDao().deleteBand()
                    .subscribeOn(Schedulers.io()).subscribe({
                        DbManager(fragment.requireContext()).carDao()
                            .insertCarData(t.data!!).subscribeOn(Schedulers.io()).subscribe({

                            }, {})
                    }, {
                        it.printStackTrace()
                    })
                // Starts from the previous pick, and a new pick updates the band, its position and
                // the label together.
                CarBottomSheet(fragment.selectedPos, t.data!!) { pos, band ->
                    fragment.carBandResponse = band
                    fragment.selectedPos = pos
                    fragment.view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text =
                        band.master_name
                }.show(fragment.requireActivity().supportFragmentManager, "Car Sheet")


            }
        }

    }

    /**
     * When isSuccessResponse is true, the reply lists bands, and the user is told another band is
     * available and picks again. No range request is made in that case. Otherwise the status sets
     * canProceed, isCarAvailable and carMsg, and carRange() runs for every status.
     */
    class CarAvailabilityObserver(private val fragment: RoundTripFragment) :
        Observer<Resource<List<CarBandResponse>>> {
        override fun onChanged(t: Resource<List<CarBandResponse>>) {
            fragment.loader.dismiss()
            if (t.isSuccessResponse) {

                CarBottomSheet(fragment.selectedPos, t.data!!) { pos, band ->
                    fragment.carBandResponse = band
                    fragment.selectedPos = pos
                    fragment.view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text =
                        band.master_name
                }.show(fragment.requireActivity().supportFragmentManager, "Car Sheet")
                DeviceUtils.showToastMessage(
                    fragment.requireContext(),
                    fragment.getString(R.string.car_another_band_available_tag)
                )
            } else {
                when (t.status) {
                    "1" -> {
                        fragment.canProceed = true
                        fragment.isCarAvailable = "1"
                        // Replaces the loader message. This new one stays until the range observer
                        // dismisses it.
                        fragment.loader.dismiss()
                        fragment.loader.showProgressBar(
                            "Finding best car for you",
                            "Please wait"
                        )
                    }
                    "0" -> {
                        fragment.canProceed = false
                        // Statuses other than "1" must carry a message, because it is unwrapped
                        // with !!.
                        fragment.carMsg = t.message!!
                        fragment.isCarAvailable = "0"
                    }
                    else -> {
                        fragment.canProceed = false
                        fragment.carMsg = t.message!!
                        fragment.isCarAvailable = "2"
                    }
                }

                fragment.carRange()
            }
        }
    }

    /**
     * On success it shows the band sheet. On failure it shows a loader and requests the car types
     * again.
     */
    class CarBandLoadObserver(private val fragment: RoundTripFragment) :
        Observer<Resource<List<CarBandResponse>>> {
        override fun onChanged(t: Resource<List<CarBandResponse>>) {
            fragment.loader.dismiss()
            if (t.isSuccess) {
                CarBottomSheet(fragment.selectedPos, t.data!!) { pos, band ->
                    fragment.carBandResponse = band
                    fragment.selectedPos = pos
                    fragment.view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text =
                        band.master_name
                }.show(fragment.requireActivity().supportFragmentManager, "Car Sheet")
            } else {
                fragment.loader.showProgressBar("Please wait", "Loading Band")
                fragment.model.getCartType("GB")
            }
        }
    }
}
