/*
 * Drives the one-way booking form: the user picks a pick-up city, a route, a start date and a car
 * band, then taps find car to start a chain of view-model requests in which each LiveData result
 * triggers the next step. The chain runs an offers check, then a car availability check, then a
 * car range request, and ends by opening CarRangeActivity, switching to MyOfferFragment or showing
 * a message. Location and calendar choices come back through onActivityResult. Band choices come
 * back through CarBottomSheet callbacks that set carBandResponse, selectedPos and the type_of_car
 * label. Mutable fields carry state between the observers, so each request reads what earlier
 * steps stored.
 */
package zalvetra.com.user.feature.homepage.BookFragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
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
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.CarAvailabilityRequest
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.request.RouteRequest
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.CabDialog
import zalvetra.com.user.utils.CalendarUtilsActivity
import zalvetra.com.user.utils.CarBottomSheet
import zalvetra.com.user.utils.CustomDialog
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.LocationUtilsActivity
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Content(R.layout.fragment_one_way)
class OneWayFragment : BaseFragment<HomeViewModel>() {
    /**
     * Created in onInitialized and reused by every request step, so each observer dismisses it
     * first and then decides whether to show it again.
     */
    lateinit var loader: Loading
    /**
     * Must match the text that the calendar screen returns under START_DATE, because
     * onActivityResult parses that text with this pattern and also splits it on spaces.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH)

    /**
     * Stays empty until a calendar result arrives, so isValidation sends the user through the
     * calendar even though the labels already show the current date.
     */
    private var startDate: String = ""

    /**
     * Index of the last band picked in a CarBottomSheet, handed to each new sheet; it is -1 until
     * the first pick.
     */
    private var selectedPos = -1
    /**
     * Set only by the user data observer when a non-null value arrives; the find-car click and
     * carRange() read it and throw if no user data has come in.
     */
    lateinit var userResponse: UserResponse
    private lateinit var carRange: CarRangeRequest
    /**
     * Set only in the availability observer, true for status "1" and false otherwise; the car
     * range observer opens CarRangeActivity only when it is true.
     */
    var canProceed: Boolean = false
    /**
     * Assigned only in the CarBottomSheet callbacks, which also fill type_of_car, the label that
     * isValidation requires to be non-empty before any request chain starts.
     */
    private lateinit var carBandResponse: CarBandResponse
    private lateinit var routeItems: ArrayList<String>
    private lateinit var pickUpItems: ArrayList<String>
    private lateinit var routeAdapter: ArrayAdapter<String>
    /**
     * Holds "1", "0" or "2" after an availability check, one value per status branch, and is sent
     * in the car range request as carAvailable.
     */
    var isCarAvailable: String = ""
    /**
     * Message from the last availability check that could not proceed; it is shown once the car
     * range response arrives.
     */
    var carMsg: String = ""
    // Date and time taken when the fragment is created; used to preset the calendar
    private val dateObject = DeviceUtils.getDateTime(Date())
    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(bundle: Bundle?) {
        loader = Loading(activity!!)
        model.userDataLiveData.observe(this, Observer { response ->
            if (response != null) {
                userResponse = response
            }
        })
        model.carBandTypeLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                // Replace the cached car bands with the fresh ones
                DbManager.invoke(requireContext()).carDao().deleteBand().subscribeOn(Schedulers.io())
                        .subscribe(Action {
                            DbManager.invoke(requireContext()).carDao().insertCarData(it.data!!).subscribeOn(Schedulers.io())
                                    .subscribe(Action {
                                    }, Consumer {
                                    })
                        }, Consumer {
                            it.printStackTrace()
                        })
                // A pick here updates the shared selection fields that carRange() reads later.
                CarBottomSheet(selectedPos, it.data!!,onTypeClick = {pos,response->
                    carBandResponse = response
                    selectedPos = pos
                    requireView().findViewById<AppCompatTextView>(R.id.type_of_car).text = response.master_name

                }).show(requireActivity().supportFragmentManager, CAR_SHEET)
            }

        })

        model.carAvailabilityLiveData.observe(this, Observer { carAvailabilityResource ->
            loader.dismiss()
            // On success the sheet lists the returned bands and a toast is shown, but no car range
            // request is sent, so the user has to pick and tap find car again.
            if (carAvailabilityResource.isSuccessResponse) {
                CarBottomSheet(selectedPos, carAvailabilityResource.data!!, onTypeClick = { pos, response ->
                    carBandResponse = response
                    selectedPos = pos
                    requireView().findViewById<AppCompatTextView>(R.id.type_of_car).text = carBandResponse.master_name
                }).show(activity!!.supportFragmentManager, CAR_SHEET)

                DeviceUtils.showToastMessage(context!!, getString(R.string.car_another_band_available_tag))
            } else {
                // Status "1" allows the booking and keeps a loader up for the range request, and
                // "0" and any other status store the message. They differ only in isCarAvailable,
                // which later chooses CabDialog for "0" and a plain toast otherwise; a null
                // message throws here.
                when (carAvailabilityResource.status) {
                    "1" -> {
                        loader.dismiss()
                        loader.showProgressBar("Finding best car for you", "Please wait")
                        canProceed = true
                        isCarAvailable = "1"
                    }
                    "0" -> {
                        canProceed = false
                        carMsg = carAvailabilityResource.message!!
                        isCarAvailable = "0"
                    }
                    else -> {
                        canProceed = false
                        carMsg = carAvailabilityResource.message!!
                        isCarAvailable = "2"
                    }
                }
                // Runs for every non-success response, including ones that cannot proceed, and the
                // car range observer then decides the outcome from canProceed and isCarAvailable.
                carRange()
            }

        })

        model.allOffersLiveData.observe(this, Observer {
            loader.dismiss()
            // Success sends the user to MyOfferFragment and no availability check is made; only a
            // failed offers response continues the booking chain.
            if (it.isSuccess) {
                DeviceUtils.showToastMessage(context!!, getString(R.string.active_booking_tag))
                val bottomNav: BottomNavigationView = activity!!.findViewById(R.id.bottom_nav_bar)
                try {
                    // Wrapped so that an exception from selecting the bottom tab does not stop the
                    // fragment switch below.
                    bottomNav.selectedItemId = R.id.my_offers
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                replaceFragment(R.id.frame_layout, MyOfferFragment())
            } else {

                // From and to are the same one-way date. It is built from start_date_tag, the part
                // of start_day_tag after the last "|", and startYear from the calendar result.
                model.checkCarAvailability(CarAvailabilityRequest("GB",
                        "${requireView().findViewById<AppCompatTextView>(R.id.start_date_tag).text}-${requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text.subSequence(requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text.lastIndexOf("|") + 1, requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text.length).toString().trim()}-$startYear",
                        "${requireView().findViewById<AppCompatTextView>(R.id.start_date_tag).text}-${requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text.subSequence(requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text.lastIndexOf("|") + 1, requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text.length).toString().trim()}-$startYear",
                        carBandResponse.master_name, requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).text.toString()))
                // Dismissed by the availability observer when its response arrives.
                loader.showProgressBar("Checking car Availability", "Please wait")
            }
        })
        model.oneWayRouteLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                // Rebuilds the list with the placeholder at index 0, so a spinner position maps
                // straight to a routeItems index and position 0 means no route; for example three
                // routes fill positions 1 to 3.
                routeItems.clear()
                routeItems.add(getString(R.string.please_select_route_tag))
                for (i in it.data!!) {
                    routeItems.add(i.addressTo)
                }
                routeAdapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_item, routeItems)
                routeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                requireView().findViewById<AppCompatSpinner>(R.id.route_spinner).adapter = routeAdapter
            } else {
                DeviceUtils.showToastMessage(context!!, it.message!!)
            }
        })
        model.oneWayPickupLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                // Appends to the list created in onViewCreated without clearing it first.
                for (i in it.data!!) {
                    pickUpItems.add(i.cityName)
                }

            } else {
                DeviceUtils.showToastMessage(context!!, it.message!!)
            }
        })
        model.carTypeLiveData.observe(this, Observer {
            loader.dismiss()

            if (it.isSuccess) {
                CarBottomSheet(selectedPos, it.data!!,onTypeClick = {pos,response->
                    carBandResponse = response
                    selectedPos = pos
                    requireView().findViewById<AppCompatTextView>(R.id.type_of_car).text = response.master_name

                }).show(activity!!.supportFragmentManager, CAR_SHEET)
            } else {
                // On failure it shows a loader and asks for car types for "GB" again.
                loader.showProgressBar("Please wait", "Loading Band")
                model.getCartType("GB")

            }
        })

        model.carRangeLiveDataOneWay.observe(this, Observer {
            loader.dismiss()

            if (it.isSuccess) {
                // Checked in order: canProceed first, then status "0" with CabDialog, then any
                // other case with a toast of carMsg.
                if (canProceed)
                    startActivity(CarRangeActivity.intent(context!!, carRange, it.data!!, "oneway"))
                else if (isCarAvailable == "0") {
                    CabDialog(context!!).showDialog()
                    DeviceUtils.showToastMessage(context!!, carMsg)
                } else {
                    DeviceUtils.showToastMessage(context!!, carMsg)
                }
            } else {
                DeviceUtils.showToastMessage(context!!, it.message!!)
            }
        })


    }

    /**
     * Builds the car range request from the form views and the chosen band and keeps it in
     * carRange, so the range observer can pass the same object to CarRangeActivity, then sends it.
     * It needs carBandResponse, userResponse and startYear to be set first; the route is read from
     * routeItems at the spinner position.
     */
    fun carRange() {
        carRange = CarRangeRequest("GB",
                requireView().findViewById<AppCompatTextView>(R.id.type_of_car).text.toString(), "oneway",
                requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).text.toString(),
                requireView().findViewById<SwitchCompat>(R.id.carrier_mandatory).isChecked,
                routeItems[requireView().findViewById<AppCompatSpinner>(R.id.route_spinner).selectedItemPosition])
        carRange.carSeats = carBandResponse.seats
        carRange.carBags = carBandResponse.bags
        carRange.carIncludes = carBandResponse.includes
        carRange.carExcludes = carBandResponse.excludes
        carRange.carMasterName = carBandResponse.master_name
        carRange.route = routeItems[requireView().findViewById<AppCompatSpinner>(R.id.route_spinner).selectedItemPosition]
        carRange.carName = carBandResponse.car_band_name
        carRange.carModel = carBandResponse.models
        // As in the availability check, the year here is startYear from the calendar result, not
        // the device's current year.
        carRange.fromDate = "${requireView().findViewById<AppCompatTextView>(R.id.start_date_tag).text.toString().trim()}-${requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text.subSequence(requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text.lastIndexOf("|") + 1, requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text.length).toString().trim()}-$startYear"
        carRange.pickUpTime = requireView().findViewById<AppCompatTextView>(R.id.start_time).text.toString()
        carRange.customerId = userResponse.customerId
        carRange.customerMobile = userResponse.customerMobileNo
        carRange.customerType = "1"
        carRange.carAvailable = isCarAvailable
        model.getCarRangeForOneWay(carRange)

    }

    private var startYear: String = ""

    /**
     * Presets the date labels to the current time, wires the click listeners, creates the lists
     * and asks for user data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model.getUserData(context!!)

        requireView().findViewById<ConstraintLayout>(R.id.start_date_layout_one_way).setOnClickListener {
            startActivityForResult(CalendarUtilsActivity.intent(context!!, getStartDate(), "", SINGLE_TRIP), ONE_WAY_CALENDAR_RESULT)
        }
        requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).setOnClickListener {
            startActivityForResult(LocationUtilsActivity.intent(context!!, PICK_UP_LOCATION), LOCATION_RESULT)
        }
        // This local shadows the field of the same name, and both are taken from the current date.
        val dateObject = DeviceUtils.getDateTime(Date())
        requireView().findViewById<AppCompatTextView>(R.id.start_date_tag).text = dateObject.date
        // The "%s | %2s" layout puts the month after a "|", which the request builders cut out
        // with lastIndexOf("|") and trim; for example, "X | Y" yields "Y".
        requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text = String.format("%s | %2s", dateObject.day.name, dateObject.month)
        requireView().findViewById<AppCompatTextView>(R.id.start_time).text = String.format("%s", dateObject.time)
        // The lists are created here, so the route and pick-up observers can only fill them after
        // the view exists; each starts with its placeholder at index 0.
        pickUpItems = arrayListOf()
        routeItems = arrayListOf()
        pickUpItems.add(getString(R.string.select_pickup_location_tag))
        routeItems.add(getString(R.string.please_select_route_tag))
        requireView().findViewById<ConstraintLayout>(R.id.find_car_layout_one_way).setOnClickListener {

            // The request chain starts only after validation and an internet check pass; without a
            // connection only a dialog is shown.
            if (isValidation()) {
                if (DeviceUtils.isInternetAvailable(requireContext()))
                {
                model.getAllOffers(AllBookingsRequest("GB", userResponse.customerId, "2"))
                loader.showProgressBar("Loading", "Please wait")}else
                {
                    CustomDialog(requireContext(),{
                        requireView().findViewById<ConstraintLayout>(R.id.dismiss)
                    },{},"Ok","").showProgress("No Internet Connection","You are not connected to internet.Make sure Wi-Fi/Mobile data is on ,Airplane Mode is off and try again")
                }
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.select_car_type).setOnClickListener {
            model.getBandData(context!!)
        }
    }

    /**
     * Checks pick-up city, route, start date and car type in that order and stops at the first
     * miss with a toast. A missing date also opens the calendar, and a missing car type also
     * requests bands, so the user can fix it at once. Returns true only if all four checks pass.
     */
    fun isValidation(): Boolean {
        if (requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).text.toString().isEmpty()) {
            DeviceUtils.showToastMessage(context!!, getString(R.string.select_pick_up_location_tag))
            return false
        }
        if (requireView().findViewById<AppCompatSpinner>(R.id.route_spinner).selectedItemPosition == 0) {
            DeviceUtils.showToastMessage(context!!, getString(R.string.please_select_route_tag))
            return false
        }
        if (startDate.isEmpty()) {
            startActivityForResult(CalendarUtilsActivity.intent(context!!, getStartDate(), "", SINGLE_TRIP), ONE_WAY_CALENDAR_RESULT)
            DeviceUtils.showToastMessage(context!!, getString(R.string.select_start_date_tag))
            return false
        }
        if (requireView().findViewById<AppCompatTextView>(R.id.type_of_car).text.toString().isEmpty()) {
            model.getBandData(context!!)
            DeviceUtils.showToastMessage(context!!, getString(R.string.please_select_type_of_car_tag))
            return false
        }
        return true
    }

    /**
     * Builds the preset for the calendar from the creation-time dateObject by joining the date
     * label, the text after "|" in the day-month label (with its leading space), the device's
     * current year and the time, with no separators.
     */
    private fun getStartDate(): String {
        val startDate = String.format("%s | %2s", dateObject.day.name, dateObject.month)
        return "${dateObject.date}${startDate.substring(startDate.lastIndexOf("|") + 1)}${DeviceUtils.getCurrentYear()}${dateObject.time}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            when (requestCode) {
                LOCATION_RESULT -> {

                    val selectedLocation = data.getStringExtra("location name")

                    // Setting the city is followed by a route request for it, and the route
                    // observer then rebuilds the spinner.
                    requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).text = selectedLocation
                    loader.showProgressBar("Fetching package", "Please wait")
                            model.getCityForRoute(RouteRequest("GB", requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).text.toString(), "", ""))

                }
                ONE_WAY_CALENDAR_RESULT -> {
                    // Throws if the calendar result has no START_DATE extra.
                    val date = data.getStringExtra(START_DATE)!!
                    // For text in the form "dd MMM yyyy hh:mm a", splitting on spaces gives day,
                    // month, year, time and marker, so index 2 is the four-digit year that the
                    // request date strings use.
                    startYear= date.split(" ")[2]
                    val parse = dateFormat.parse(date)!!
                    val dateObject = DeviceUtils.getDateTime(parse)
                    // Stored as raw text; only its emptiness is read, by isValidation.
                    startDate = date
                    requireView().findViewById<AppCompatTextView>(R.id.start_date_tag).text = dateObject.date
                    requireView().findViewById<AppCompatTextView>(R.id.start_day_tag).text = String.format("%s | %2s", dateObject.day.name, dateObject.month)
                    requireView().findViewById<AppCompatTextView>(R.id.start_time).text = String.format("%s", dateObject.time)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends the report each time the fragment resumes, not only on first display.
        sendAnalyticsReport("One-Way Trip Screen")
    }

    companion object {
        /**
         * Request codes that onActivityResult uses to tell calendar results from location results.
         */
        const val ONE_WAY_CALENDAR_RESULT = 6
        const val PICK_UP_LOCATION = "Pick-up Location"
        const val LOCATION_RESULT = 2
        const val SINGLE_TRIP = "SINGLE_TRIP"
        /**
         * Key under which the calendar result carries the chosen date text.
         */
        const val START_DATE = "start_date"
        const val CAR_SHEET = "Car Sheet"
    }
}
