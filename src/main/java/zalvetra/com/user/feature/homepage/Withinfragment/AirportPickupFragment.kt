/*
 * Runs the airport pick-up and drop booking screen. The user picks a trip direction, a package
 * from the spinner, a location, a start date from a calendar screen and a car band from a bottom
 * sheet, then taps find car. Every request goes through HomeViewModel, and its answer comes back
 * through a LiveData observer registered in onInitialized, which moves the flow on. The find-car
 * chain runs getAllOffers first, and only a failed answer leads to checkCarAvailability. A
 * non-success availability answer records canProceed, isCarAvailable and carMsg and calls
 * carRange(), whose range answer either opens CarRangeActivity or shows carMsg. Location and date
 * picks return through onActivityResult, keyed by the companion request codes, and fill the fields
 * that carRange() later reads.
 */
package zalvetra.com.user.feature.homepage.Withinfragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.RadioButton

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.android.material.bottomnavigation.BottomNavigationView

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.replaceFragment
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
import zalvetra.com.user.db.DbManager

import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Content(R.layout.fragment_airport_pickup)
class AirportPickupFragment : BaseFragment<HomeViewModel>() {

    /**
     * Created in onViewCreated. Most observers below dismiss it, and most request paths show it
     * just before calling the model.
     */
    lateinit var loader: Loading

    /**
     * Set only inside CarBottomSheet callbacks, together with the type_of_car text. The
     * availability request and carRange() read it, so a band must have been picked before the
     * find-car chain reaches them.
     */
    lateinit var carBandResponse: CarBandResponse

    /**
     * Filled by userDataLiveData after getUserData in onViewCreated. The find-car click and
     * carRange() read customerId from it, so that data has to have arrived before the user taps
     * find car.
     */
    lateinit var userResponse: UserResponse

    /**
     * Spinner entries from packageCityLiveData, starting with the select_pickup_location_tag
     * prompt added in onViewCreated.
     */
    private lateinit var pickUpItems: ArrayList<String>
    private lateinit var pickUpAdapter: ArrayAdapter<String>

    /**
     * Package titles for the airport spinner. packagesLiveData rebuilds this list with the
     * select_airport_tag prompt at index 0, so spinner position 0 never names a real package.
     */
    private lateinit var packageItems: ArrayList<String>
    private lateinit var packageAdapter: ArrayAdapter<String>

    /**
     * Built by carRange() just before getRangeForLocalAirport, and handed to CarRangeActivity when
     * the range answer arrives.
     */
    private lateinit var carRange: CarRangeRequest

    /**
     * Pattern of the START_DATE extra from the calendar screen. Locale.ENGLISH lets month
     * abbreviations parse whatever the device language is.
     */
    private var dateFormat = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH)
    /**
     * Trip direction sent with each package request: "1" for the pick-up choice and "2" for the
     * drop choice, set by the card and radio listeners. The default "1" is what the first
     * getPackages call in onViewCreated sends.
     */
    private var type: String = "1"

    /**
     * Passed to every CarBottomSheet and replaced by the position its callback reports. It stays
     * -1 until the first pick.
     */
    var selectedPos: Int = -1
    /**
     * Raw START_DATE text from the calendar screen. While it is empty, isValidation stops the
     * find-car flow and opens the calendar.
     */
    private var startDate = ""
    /**
     * canProceed, isCarAvailable and carMsg are written by the availability observer and read
     * later by the range observer. They keep the last answer until the next availability check.
     */
    var canProceed = false
    /**
     * Captured once, when the fragment instance is created, so getStartDate offers that moment to
     * the calendar rather than the time of the tap.
     */
    private val dateObject = DeviceUtils.getDateTime(Date())

    /**
     * Holds "1", "0" or "2", mapped from the availability status. It is also copied into the range
     * request as carAvailable.
     */
    var isCarAvailable: String = ""
    var carMsg: String = ""

    /**
     * Year taken from the calendar result and appended to each date string built from the labels.
     */
    private var startYear: String = ""

    companion object {

        const val PICK_UP_LOCATION = "Pick-up Location"
        const val DROP_LOCATION = "Going-to Location"

        /**
         * Request codes told apart in onActivityResult. LOCATION_RESULT fills pick_up_airport,
         * AIRPORT_LOCATION_RESULT fills drop_to_location, and AIRPORT_CALENDAR_RESULT sets the
         * start date.
         */
        const val LOCATION_RESULT = 2
        const val AIRPORT_LOCATION_RESULT = 8
        const val AIRPORT_CALENDAR_RESULT = 9

        /**
         * Extra keys read back from the location and calendar results.
         */
        const val LOCATION_NAME = "location name"
        const val LOCATION_TYPE = "location type"
        const val START_DATE = "start_date"
        const val CAR_SHEET = "Car Sheet"
        const val SINGLE_TRIP = "SINGLE_TRIP"
    }

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * Registers one observer per model LiveData, each tied to this fragment's lifecycle. Apart
     * from the user-data one, each handler dismisses the loader first, since the requests that
     * lead to them usually show it.
     */
    override fun onInitialized(savedInstance: Bundle?) {

        // Null values are skipped, so userResponse keeps its last non-null value.
        model.userDataLiveData.observe(this, Observer { userData ->
            userData?.let {
                userResponse = it
            }
        })

        model.carBandTypeLiveData.observe(
            this, Observer { response ->
                loader.dismiss()
                // On success the band list is both cached and shown. A failure does nothing beyond
                // dismissing the loader.
                if (response.isSuccess) {
                    // Replace the locally stored car bands with the fresh ones
                    DbManager(requireContext()).carDao().deleteBand()
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // The insert starts only from the delete's success callback, so new
                            // rows are never written before the old ones are removed. Insert
                            // errors are ignored.
                            DbManager(requireContext()).carDao().insertCarData(response.data!!)
                                .subscribeOn(Schedulers.io())
                                .subscribe({
                                }, {
                                })
                        }, {
                            it.printStackTrace()
                        })

                    // The sheet opens at once with response.data, without waiting for the database
                    // work above.
                    CarBottomSheet(selectedPos, response.data!!) { pos, car ->
                        carBandResponse = car
                        selectedPos = pos
                        view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text =
                            carBandResponse.master_name
                    }.show(
                        requireActivity().supportFragmentManager,
                        CAR_SHEET
                    )
                }

            }
        )

        model.packagesLiveData.observe(
            this, Observer { response ->
                loader.dismiss()
                // The adapter wraps the packageItems list itself, so the clearing and refilling
                // below still show up in it once it is set on the spinner.
                packageAdapter = ArrayAdapter(
                    requireContext(), android.R.layout.simple_spinner_item, packageItems
                )
                packageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                // The prompt goes first so that spinner index 0 is never a package. isValidation
                // and carRange() depend on that offset.
                if (response.isSuccess) {
                    packageItems.clear()
                    packageItems.add(getString(R.string.select_airport_tag))
                    response.data!!.forEach { packageResponse ->
                        packageItems.add(packageResponse.packageTitle)
                    }
                    view!!.findViewById<AppCompatSpinner>(R.id.city_hr_spinner_airport).adapter =
                        packageAdapter
                } else {
                    // On failure the spinner still gets an adapter over whatever packageItems held
                    // before, which is an empty list before the first success.
                    view!!.findViewById<AppCompatSpinner>(R.id.city_hr_spinner_airport).adapter =
                        packageAdapter
                    DeviceUtils.showToastMessage(requireContext(), response.message!!)
                }
            }
        )

        // Answer to checkCarAvailability, which is sent only after the offers check fails.
        model.carAvailabilityLiveData.observe(
            this, Observer { response ->
                loader.dismiss()
                // On a success answer the sheet reopens with the returned bands and a toast is
                // shown. The range request is not sent on this path.
                if (response.isSuccessResponse) {
                    CarBottomSheet(selectedPos, response.data!!) { pos, car ->
                        carBandResponse = car
                        selectedPos = pos
                        view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text =
                            carBandResponse.master_name
                    }.show(
                        requireActivity().supportFragmentManager,
                        CAR_SHEET
                    )
                    DeviceUtils.showToastMessage(
                        requireContext(), getString(R.string.car_another_band_available_tag)
                    )
                } else {
                    // Status "1" lets the range observer open CarRangeActivity, and "0" later
                    // opens CabDialog with carMsg. Any other status maps to "2" and only shows
                    // carMsg. Every non-success case still calls carRange().
                    when (response.status) {
                        "1" -> {
                            loader.dismiss()
                            // The loader is shown again so it stays up while the range request
                            // runs; the range observer dismisses it.
                            loader.showProgressBar(
                                "Finding best car for you",
                                "Please wait"
                            )
                            canProceed = true
                            isCarAvailable = "1"
                        }

                        "0" -> {
                            canProceed = false
                            isCarAvailable = "0"

                            carMsg = response.message!!
                        }
                        else -> {
                            canProceed = false
                            isCarAvailable = "2"
                            carMsg = response.message!!
                        }
                    }
                    carRange()
                }
            }
        )

        // Each delivery appends city names after the items already in pickUpItems, and nothing
        // here clears the list. The result replaces the adapter that packagesLiveData sets on the
        // same airport spinner.
        model.packageCityLiveData.observe(this, Observer { response ->
            loader.dismiss()
            if (response.isSuccess) {
                response.data!!.forEach { routeResponse ->
                    pickUpItems.add(routeResponse.cityName)
                }
                pickUpAdapter = ArrayAdapter(
                    requireContext(), android.R.layout.simple_spinner_item, pickUpItems
                )
                pickUpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                view!!.findViewById<AppCompatSpinner>(R.id.city_hr_spinner_airport).adapter =
                    pickUpAdapter
            } else {
                DeviceUtils.showToastMessage(requireContext(), response.message!!)
            }
        })

        model.carTypeLiveData.observe(
            this, Observer { response ->
                loader.dismiss()
                if (response.isSuccess) {
                    CarBottomSheet(selectedPos, response.data!!) { pos, car ->
                        carBandResponse = car
                        selectedPos = pos
                        view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text =
                            carBandResponse.master_name
                    }.show(requireActivity().supportFragmentManager, CAR_SHEET)
                } else {
                    // A failed answer requests the car types again at once, so this repeats for as
                    // long as the answers keep failing.
                    loader.showProgressBar("Please wait", "Loading Band")
                    model.getCartType("GB")
                }
            })

        // Last step of the find-car chain. canProceed and isCarAvailable were set by the
        // availability observer before carRange() sent this request.
        model.carRangeLiveDataLocalAirport.observe(
            this, Observer { response ->
                loader.dismiss()
                if (response.isSuccess) {
                    if (canProceed) {
                        // CarRangeActivity receives the request built in carRange() together with
                        // the returned data.
                        startActivity(
                            CarRangeActivity.intent(
                                requireContext(), carRange, response.data!!, "local"
                            )
                        )
                    } else if (isCarAvailable == "0") {
                        CabDialog(requireContext()).showDialog()
                        DeviceUtils.showToastMessage(requireContext(), carMsg)
                    } else {
                        DeviceUtils.showToastMessage(requireContext(), carMsg)
                    }
                } else {
                    DeviceUtils.showToastMessage(requireContext(), response.message!!)
                }
            })

        // First step of the find-car chain. A success sends the user to the offers screen instead
        // of checking cars, and only a failure goes on to the availability check.
        model.allOffersLiveData.observe(
            this, Observer { response ->

                loader.dismiss()
                if (response.isSuccess) {

                    DeviceUtils.showToastMessage(
                        requireContext(), getString(R.string.active_booking_tag)
                    )

                    val bottomNavBar =
                        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_nav_bar)
                    // If the activity has no bottom_nav_bar, findViewById gives null and setting
                    // selectedItemId throws inside the try. The fragment swap below still runs.
                    try {
                        bottomNavBar.selectedItemId = R.id.my_offers
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    replaceFragment(R.id.frame_layout, MyOfferFragment())
                } else {
                    // Builds date-month-year from the labels. For start_day_tag text "FRIDAY |
                    // m", the bar sits at index 7, subSequence(8, end) is "  m", and trimming
                    // every char up to a space leaves "m", giving
                    // "<start_date_tag>-m-<startYear>". This local value shadows the startDate
                    // field, which stays unchanged.
                    val startDate = "${view!!.findViewById<AppCompatTextView>(R.id.start_date_tag).text.toString()}-${
                        view!!.findViewById<AppCompatTextView>(R.id.start_day_tag).text.subSequence(
                            view!!.findViewById<AppCompatTextView>(R.id.start_day_tag).text.lastIndexOf(
                                "|"
                            ) + 1,
                            view!!.findViewById<AppCompatTextView>(R.id.start_day_tag).text.length
                        )
                            .toString().trim { it <= ' ' }
                    }" + "-$startYear"

                    // Built by the same steps, so the request carries the same value in both date
                    // slots.
                    val finalSelectedDate = "${view!!.findViewById<AppCompatTextView>(R.id.start_date_tag).text.toString()}-${
                        view!!.findViewById<AppCompatTextView>(R.id.start_day_tag).text.subSequence(
                            view!!.findViewById<AppCompatTextView>(R.id.start_day_tag).text.lastIndexOf(
                                "|"
                            ) + 1,
                            view!!.findViewById<AppCompatTextView>(R.id.start_day_tag).text.length
                        )
                            .toString().trim { it <= ' ' }
                    }-$startYear"

                    // Reads carBandResponse and the pick_up_airport text, so a band and a location
                    // must already be chosen. isValidation checks both before this chain starts.
                    model.checkCarAvailability(

                        CarAvailabilityRequest(
                            "GB",
                            startDate,
                            finalSelectedDate,
                            carBandResponse.master_name,
                            view!!.findViewById<AppCompatTextView>(R.id.pick_up_airport).text.toString()
                        )
                    )
                    loader.showProgressBar("Checking car Availability", "Please wait")
                }
            }
        )
    }

    /**
     * Collects the screen's choices into a CarRangeRequest, stores it in carRange for the range
     * observer, and sends getRangeForLocalAirport. It is called only from the availability
     * observer's non-success branch, after isCarAvailable is set.
     */
    fun carRange() {

        val carTypeRange =
            view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text.toString()
        val pickUpLocationTag =
            view!!.findViewById<AppCompatTextView>(R.id.pick_up_airport).text.toString()

        val isCarrierMandatory =
            view!!.findViewById<SwitchCompat>(R.id.carrier_mandatory_airport).isChecked

        val cardType = "local"
        val cityName = "Pune, Maharashtra, India"
        // The spinner position is used directly as an index into packageItems. isValidation has
        // already refused position 0, the prompt entry.
        val cityId =
            view!!.findViewById<AppCompatSpinner>(R.id.city_hr_spinner_airport).selectedItemPosition

        carRange = CarRangeRequest(
            "GB",
            carTypeRange,
            cardType,
            pickUpLocationTag,
            isCarrierMandatory,
            cityName,
            packageItems[cityId]
        )

        // Every car detail comes from the last bottom-sheet pick, so these reads need
        // carBandResponse to have been set.
        carRange.carSeats = carBandResponse.seats
        carRange.carBags = carBandResponse.bags
        carRange.carName = carBandResponse.car_band_name
        carRange.carIncludes = carBandResponse.includes
        carRange.carExcludes = carBandResponse.excludes
        carRange.carMasterName = carBandResponse.master_name
        carRange.carModel = carBandResponse.models
        carRange.packageName = packageItems[cityId]

        // Same date-month-year shape as the availability request, with the part after "|" trimmed
        // the same way.
        carRange.fromDate =
            view!!.findViewById<AppCompatTextView>(R.id.start_date_tag).text.toString()
                .trim { it <= ' ' } + "-${
                view!!.findViewById<AppCompatTextView>(R.id.start_day_tag).text.subSequence(
                    view!!.findViewById<AppCompatTextView>(R.id.start_day_tag).text.lastIndexOf(
                        "|"
                    ) + 1,
                    view!!.findViewById<AppCompatTextView>(R.id.start_day_tag).text.length
                ).toString().trim { it <= ' ' }
            }-$startYear"

        carRange.pickUpTime =
            view!!.findViewById<AppCompatTextView>(R.id.start_time_airport).text.toString()

        carRange.customerId = userResponse.customerId
        carRange.customerMobile = userResponse.customerMobileNo

        carRange.customerType = "1"
        // Passes on the status the availability observer has just recorded.
        carRange.carAvailable = isCarAvailable

        model.getRangeForLocalAirport(carRange)
    }

    /**
     * Wires the listeners and starts the first loads.
     */
    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Must exist before getPackages below or any click shows it.
        loader = Loading(
            requireActivity() as Context
        )
        // Starts loading the user data that userResponse needs for the find-car request.
        model.getUserData(requireContext())

        view.findViewById<AppCompatTextView>(R.id.drop_to_location).setOnClickListener {
            val intent =
                LocationUtilsActivity.intent(
                    requireContext(),
                    DROP_LOCATION
                )
            // Only a result whose type is DROP_LOCATION is written to drop_to_location.
            startActivityForResult(intent, AIRPORT_LOCATION_RESULT)
        }

        // Tapping the pick-up card and tapping the pick-up radio both highlight that card and
        // check its radio. They also set type "1", swap the labels and reload the packages for
        // that direction.
        view.findViewById<ConstraintLayout>(R.id.pick_up_layout).setOnClickListener {
            view.findViewById<ConstraintLayout>(R.id.pick_up_layout).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.background_item_checked)
            view.findViewById<ConstraintLayout>(R.id.airport_drop_layout).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.background_item_unchecked)

            view.findViewById<RadioButton>(R.id.pick_up_radio_button).isChecked =
                true
            view.findViewById<RadioButton>(R.id.drop_to_radio_button).isChecked = false

            type = "1"

            view.findViewById<AppCompatTextView>(R.id.pick_up_location_tag).text = getString(R.string.pick_up_location_tag)
            // In pick-up mode, pick_up_airport asks for the drop location, and in drop mode it
            // asks for the pick-up location, matching what its click listener requests.
            view.findViewById<AppCompatTextView>(R.id.pick_up_airport).hint = getString(R.string.drop_location_tag)
            getPackages()
        }

        view.findViewById<ConstraintLayout>(R.id.airport_drop_layout).setOnClickListener {

            view.findViewById<ConstraintLayout>(R.id.airport_drop_layout).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.background_item_checked)
            view.findViewById<ConstraintLayout>(R.id.pick_up_layout).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.background_item_unchecked)

            view.findViewById<RadioButton>(R.id.drop_to_radio_button).isChecked =
                true
            view.findViewById<RadioButton>(R.id.pick_up_radio_button).isChecked = false

            type = "2"
            view.findViewById<AppCompatTextView>(R.id.pick_up_location_tag).text = getString(R.string.drop_location_tag)
            view.findViewById<AppCompatTextView>(R.id.pick_up_airport).hint = getString(R.string.select_pick_up_location_tag)
            getPackages()

        }

        view.findViewById<RadioButton>(R.id.pick_up_radio_button).setOnClickListener {

            // Acts only when the click leaves the button checked, then does the same as the
            // pick-up card listener.
            if (view.findViewById<RadioButton>(R.id.pick_up_radio_button).isChecked) {

                view.findViewById<ConstraintLayout>(R.id.pick_up_layout).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.background_item_checked)
                view.findViewById<ConstraintLayout>(R.id.airport_drop_layout).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.background_item_unchecked)
                view.findViewById<RadioButton>(R.id.pick_up_radio_button).isChecked =
                    true
                view.findViewById<RadioButton>(R.id.drop_to_radio_button).isChecked =
                    false


                type = "1"

                view.findViewById<AppCompatTextView>(R.id.pick_up_location_tag).text = getString(R.string.pick_up_location_tag)
                view.findViewById<AppCompatTextView>(R.id.pick_up_airport).hint = getString(R.string.drop_location_tag)
                getPackages()

            }

        }

        // Mirror of the pick-up radio for the drop direction, setting type "2".
        view.findViewById<RadioButton>(R.id.drop_to_radio_button).setOnClickListener {

            if (view.findViewById<RadioButton>(R.id.drop_to_radio_button).isChecked) {

                view.findViewById<ConstraintLayout>(R.id.airport_drop_layout).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.background_item_checked)
                view.findViewById<ConstraintLayout>(R.id.pick_up_layout).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.background_item_unchecked)
                view.findViewById<RadioButton>(R.id.drop_to_radio_button).isChecked =
                    true
                view.findViewById<RadioButton>(R.id.pick_up_radio_button).isChecked =
                    false


                type = "2"
                view.findViewById<AppCompatTextView>(R.id.pick_up_airport).hint = getString(R.string.select_pick_up_location_tag)
                view.findViewById<AppCompatTextView>(R.id.pick_up_location_tag).text = getString(R.string.drop_location_tag)
                getPackages()
            }

        }

        view.findViewById<ConstraintLayout>(R.id.start_date_layout_one_way).setOnClickListener {

            // getStartDate supplies the suggested start, and the chosen date comes back as
            // AIRPORT_CALENDAR_RESULT.
            val intent = CalendarUtilsActivity.intent(requireContext(), getStartDate(), "", SINGLE_TRIP)
            startActivityForResult(intent, AIRPORT_CALENDAR_RESULT)
        }

        view.findViewById<AppCompatTextView>(R.id.pick_up_airport).setOnClickListener {

            // The location type asked for follows the radio state: drop location in pick-up mode,
            // pick-up location otherwise. Both come back as LOCATION_RESULT.
            if (view.findViewById<RadioButton>(R.id.pick_up_radio_button).isChecked) {
                val intent = LocationUtilsActivity.intent(requireContext(), DROP_LOCATION)
                startActivityForResult(intent, LOCATION_RESULT)
            } else {
                val intent = LocationUtilsActivity.intent(requireContext(), PICK_UP_LOCATION)
                startActivityForResult(intent, LOCATION_RESULT)
            }
        }

        // Created here, before getPackages, because the packages and city observers add to these
        // lists.
        pickUpItems = ArrayList()
        packageItems = ArrayList()
        pickUpItems.add(getString(R.string.select_pickup_location_tag))
        getPackages()

        view.findViewById<ConstraintLayout>(R.id.select_car_type).setOnClickListener {
            model.getBandData(requireContext())
        }

        // Placeholder until a date is chosen. It has no "|", so lastIndexOf gives -1 and the date
        // builders would take the whole text, though isValidation stops the flow while startDate
        // is empty.
        view.findViewById<AppCompatTextView>(R.id.start_day_tag).text = getString(R.string._start_date_tag)

        // Starts the find-car chain only after validation and a connectivity check. The request
        // sends customerId from userResponse.
        view.findViewById<ConstraintLayout>(R.id.find_car_layout_airport).setOnClickListener {

            if (isValidation()) {
                if (DeviceUtils.isInternetAvailable(requireContext())) {

                    model.getAllOffers(
                        AllBookingsRequest(
                            "GB",
                            userResponse.customerId, "2"
                        )
                    )
                    loader.showProgressBar("Loading", "Please wait")

                } else {
                    CustomDialog(
                        requireContext(), {
                            view.findViewById<ConstraintLayout>(R.id.dismiss)
                        }, {}, "Ok", ""
                    ).showProgress(
                        "No Internet Connection",
                        "You are not connected to internet.Make sure Wi-Fi/Mobile data is on ,Airplane Mode is off and try again"
                    )
                }
            }
        }
    }

    /**
     * Builds the suggested date for the calendar screen from dateObject. It joins the date, the
     * month part after the bar (leading spaces kept, since it is not trimmed), the current year
     * and the time, with no separators.
     */
    private fun getStartDate(): String {
        val formattedDate = String.format(
            Locale.getDefault(), "%s | %2s", dateObject.day.name, dateObject.month
        )
        // Only the month part after the "|" of formattedDate is kept, as in CityTourFragment.
        return dateObject.date + formattedDate.substring(
            formattedDate.lastIndexOf(
                "|"
            ) + 1
        ) + DeviceUtils.getCurrentYear() + dateObject.time
    }

    /**
     * Shows the loader and asks for packages. Only type changes between calls, so each direction
     * switch reloads the spinner through packagesLiveData.
     */
    private fun getPackages() {
        loader.showProgressBar("Loading packages", "Please wait")
        model.getPackages(
            RouteRequest(
                "GB", "Mumbai", "1", type
            )
        )
    }

    /**
     * Checks in order and stops at the first gap with a toast: location text, a package beyond the
     * prompt, a start date (opening the calendar itself), then a car type (asking the model for
     * bands). It returns true only when all four are present.
     */
    fun isValidation(): Boolean {
        if (view!!.findViewById<AppCompatTextView>(R.id.pick_up_airport).text.toString().isEmpty()) {
            DeviceUtils.showToastMessage(requireContext(), getString(R.string.select_pick_up_location_tag))
            return false
        }

        if (view!!.findViewById<AppCompatSpinner>(R.id.city_hr_spinner_airport).selectedItemPosition <= 0) {
            DeviceUtils.showToastMessage(requireContext(), getString(R.string.select_airport_tag))
            return false
        }

        if (startDate.isEmpty()) {
            startActivityForResult(
                CalendarUtilsActivity.intent(requireContext(), getStartDate(), "", SINGLE_TRIP),
                AIRPORT_CALENDAR_RESULT
            )
            DeviceUtils.showToastMessage(
                requireContext(), getString(R.string.select_start_date_tag)
            )
            return false
        }

        // In this code, type_of_car is written only where carBandResponse is also set, so a
        // non-empty label means a band was picked.
        if (view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text.toString()
                .isEmpty()
        ) {
            model.getBandData(
                requireContext()
            )
            DeviceUtils.showToastMessage(
                requireContext(), getString(R.string.please_select_type_of_car_tag)
            )
            return false
        }
        return true
    }

    /**
     * resultCode is not checked, so any result that carries data is applied.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            when (requestCode) {
                LOCATION_RESULT -> {

                    view!!.findViewById<AppCompatTextView>(R.id.pick_up_airport).text = data.getStringExtra(LOCATION_NAME)
                }

                AIRPORT_LOCATION_RESULT -> {
                    val locationType = data.getStringExtra(LOCATION_TYPE)
                    val locationName = data.getStringExtra(LOCATION_NAME)
                    if (locationType == DROP_LOCATION) {
                        view!!.findViewById<AppCompatTextView>(R.id.drop_to_location).text = locationName
                    }
                }
                AIRPORT_CALENDAR_RESULT -> {
                    // The extra must be present and match dateFormat, since parse throws
                    // otherwise. Splitting the "dd MMM yyyy hh:mm a" text on spaces puts yyyy at
                    // index 2.
                    startDate = data.getStringExtra(START_DATE)!!
                    startYear = startDate.split(" ")[2]
                    val date = dateFormat.parse(startDate)!!
                    val dateObj = DeviceUtils.getDateTime(date)
                    view!!.findViewById<AppCompatTextView>(R.id.start_date_tag).text = dateObj.date
                    // Writes the "DAY | month" text that the date builders later split at the last
                    // bar.
                    val formattedDate =
                        String.format("%s | %2s", dateObj.day.name, dateObj.month)
                    view!!.findViewById<AppCompatTextView>(R.id.start_day_tag).text = formattedDate
                    view!!.findViewById<AppCompatTextView>(R.id.start_time_airport).text = "${dateObj.time}"
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first display.
        sendAnalyticsReport("Airport Pickup Trip Screen")
    }
}
