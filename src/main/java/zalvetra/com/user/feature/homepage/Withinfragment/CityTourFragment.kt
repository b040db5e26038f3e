/*
 * Collects a city-tour booking (pick-up place, start date and time, car band and hourly package)
 * and drives it through a chain of HomeViewModel calls, where each LiveData result triggers the
 * next step. Tapping Find Car validates the form and then asks for the customer's bookings. If
 * there is an active booking, the user is sent to the offers tab; otherwise car availability is
 * checked, carRange() builds a CarRangeRequest, and the local range result opens CarRangeActivity.
 * Picker results arrive in onActivityResult and fill the views, and later requests read those
 * views back as text. Fields such as carBandResponse, startYear, canProceed and carMsg carry state
 * between these callbacks, so each step relies on earlier ones having run.
 */
package zalvetra.com.user.feature.homepage.Withinfragment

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
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.CarAvailabilityRequest
import zalvetra.com.user.network.request.CarRangeRequest
import zalvetra.com.user.network.request.RouteRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.network.response.LocalRange
import zalvetra.com.user.network.response.PackageResponse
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

@Content(R.layout.fragment_city_tour)
class CityTourFragment : BaseFragment<HomeViewModel>() {
    /**
     * Filled only by the userDataLiveData observer after getUserData in onViewCreated. Find Car
     * and carRange() read its customerId, and reading this lateinit field before it is assigned
     * throws.
     */
    lateinit var userResponse: UserResponse
    lateinit var loader: Loading
    /**
     * Built by carRange() and kept so the carRangeLiveDataLocal observer can pass the same request
     * to CarRangeActivity.
     */
    lateinit var carRange: CarRangeRequest
    /**
     * Set to true only when availability returns status "1"; it decides whether the range result
     * opens CarRangeActivity.
     */
    var canProceed = false
    /**
     * Locale.ENGLISH keeps month-name and AM/PM parsing independent of the device language.
     * onActivityResult expects the calendar text in exactly this pattern.
     */
    private val dateFormat = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH)
    /**
     * Raw calendar text. It stays empty until a date is picked, and isValidation uses that to
     * decide whether to reopen the calendar.
     */
    private var startDate: String = ""
    private lateinit var pickUpItems: ArrayList<String>
    /**
     * Backs the package spinner. After a successful load, index 0 holds the select-package
     * placeholder, so spinner positions map directly onto this list.
     */
    private lateinit var packageItems: ArrayList<String>
    private lateinit var packageAdapter: ArrayAdapter<String>
    /**
     * Index of the band chosen in the bottom sheet, or -1 before any pick. It is passed into each
     * new CarBottomSheet and updated by its callback.
     */
    var selectedPos: Int = -1
    /**
     * Set only inside the CarBottomSheet callbacks. The availability request and carRange() read
     * its fields, so a band must have been chosen first.
     */
    lateinit var carBandResponse: CarBandResponse
    /**
     * Availability code taken from the response status: "0", "1", or "2" for any other status. It
     * is sent as carAvailable and checked again in the range observer.
     */
    var isCarAvailable: String = ""
    var carMsg: String = ""

    /**
     * Evaluated once, when the fragment is created, so getStartDate() gives the calendar the
     * moment the fragment was built rather than the moment of the tap.
     */
    private val dateObject = DeviceUtils.getDateTime(Date())
    /**
     * Year token of the picked date, appended to every date string this class sends.
     */
    private var startYear: String = ""

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    companion object {
        const val LOCATION_RESULT = 2
        const val CITY_CALENDAR_RESULT = 6
        const val SINGLE_TRIP = "SINGLE_TRIP"
        const val START_DATE = "start_date"
        const val LOCATION_NAME = "location name"
        const val PICK_UP_LOCATION = "Pick-up Location"
        const val CAR_SHEET = "Car Sheet"
    }

    override fun onInitialized(bundle: Bundle?) {
        // One loader is shared by all observers: each request shows it, and each observer
        // dismisses it first, whatever the outcome.
        loader = Loading(requireActivity())
        model.userDataLiveData.observe(this, Observer<UserResponse> { response ->
            response?.let { user -> userResponse = user }
        })
        // The fresh band list is shown in the sheet straight away, while the database rewrite runs
        // on the io scheduler.
        model.carBandTypeLiveData.observe(this, Observer<Resource<List<CarBandResponse>>> {
            loader.dismiss()
            if (it.isSuccess) {
                // Replace the cached car bands with the fresh list
                DbManager.invoke(requireContext()).carDao().deleteBand()
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // The insert is chained inside the delete's success callback, so new rows
                        // are written only after the old ones are gone and cannot be removed by
                        // that delete.
                        DbManager.invoke(requireContext()).carDao().insertCarData(it.data!!)
                            .subscribeOn(Schedulers.io())
                            .subscribe({

                            }, {

                            })
                    }, {
                        it.printStackTrace()
                    })
                // A selection stores the band and its position and writes master_name into
                // type_of_car, which isValidation later checks for emptiness.
                CarBottomSheet(selectedPos, it.data!!) { pos, response ->
                    carBandResponse = response
                    selectedPos = pos
                    requireView().findViewById<AppCompatTextView>(R.id.type_of_car).text =
                        response.master_name
                }
                    .show(requireActivity().supportFragmentManager, CAR_SHEET)
            }
        })
        model.packagesLiveData.observe(this, Observer<Resource<List<PackageResponse>>> {
            loader.dismiss()
            // ArrayAdapter holds a reference to packageItems, so the clear-and-refill below is
            // what the spinner shows. On failure, the spinner shows whatever the list held before.
            packageAdapter = ArrayAdapter<String>(
                requireContext(),
                android.R.layout.simple_spinner_item, packageItems
            )
            packageAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
            )
            if (it.isSuccess) {
                // Clearing first stops titles from an earlier pick-up location from piling up; the
                // placeholder then goes back to index 0.
                packageItems.clear()
                packageItems.add(getString(R.string.select_package))
                it.data!!.forEach {
                    packageItems.add((it.packageTitle))
                }
                requireView().findViewById<AppCompatSpinner>(R.id.city_hr_spinner)
                    .adapter = packageAdapter
            } else {
                requireView().findViewById<AppCompatSpinner>(R.id.city_hr_spinner)
                    .adapter = packageAdapter
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
            }
        })
        model.carTypeLiveData.observe(this, Observer<Resource<List<CarBandResponse>>> {
            loader.dismiss()
            if (it.isSuccess) {
                CarBottomSheet(selectedPos, it.data!!) { pos, response ->
                    carBandResponse = response
                    selectedPos = pos
                    requireView().findViewById<AppCompatTextView>(R.id.type_of_car).text =
                        response.master_name
                }
                    .show(requireActivity().supportFragmentManager, CAR_SHEET)
            } else {
                // A failed car-type load falls back to requesting bands with the "GB" code, behind
                // a new loader.
                loader.showProgressBar("Please wait", "Loading Band")
                model.getCartType("GB")
            }
        })
        model.allOffersLiveData.observe(
            this,
            Observer<Resource<List<AllBookingResponse>>> {
                loader.dismiss()
                // Success here is taken as an existing active booking, so the booking flow stops
                // and the user is moved to MyOfferFragment.
                if (it.isSuccess) {
                    // An active booking exists: switch to the offers tab
                    DeviceUtils.showToastMessage(requireContext(), getString(R.string.active_booking_tag))
                    var bottomNav: BottomNavigationView =
                        requireActivity().findViewById(R.id.bottom_nav_bar)
                    // If selecting the tab throws, the exception is printed and the fragment is
                    // still replaced.
                    try {
                        bottomNav.selectedItemId = R.id.my_offers
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    replaceFragment(R.id.frame_layout, MyOfferFragment())
                } else {
                    // Builds date-month-year from the views. Day text has the form "DAY | M", and
                    // the substring after the last "|", trimmed, keeps M. For example, date text
                    // D, day text "FRIDAY | M" and startYear Y give "D-M-Y". Without a "|",
                    // lastIndexOf returns -1, the index becomes 0 and the whole text is kept, but
                    // isValidation only passes once the calendar branch has written the "|" form.
                    var startDate = "${requireView().findViewById<AppCompatTextView>(R.id.start_date_tag_city).text}-${requireView().findViewById<AppCompatTextView>(R.id.start_day_tag_city).text.substring(
                        requireView().findViewById<AppCompatTextView>(
                            R.id.start_day_tag_city
                        ).text.lastIndexOf("|") + 1).trim()}-$startYear"
                    // The same date string goes into both date arguments, together with the chosen
                    // band's master_name and the pick-up text.
                    model.checkCarAvailability(
                        CarAvailabilityRequest(
                            "GB",
                            startDate,
                            "${requireView().findViewById<AppCompatTextView>(R.id.start_date_tag_city).text}-${requireView().findViewById<AppCompatTextView>(R.id.start_day_tag_city).text.substring(
                                requireView().findViewById<AppCompatTextView>(
                                    R.id.start_day_tag_city
                                ).text.lastIndexOf("|") + 1).trim()}-$startYear",
                            carBandResponse.master_name,
                            requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).text.toString()
                        )
                    )
                    loader.showProgressBar("Checking car Availability", "Please wait")
                }
            })
        model.carAvailabilityLiveData.observe(this, Observer<Resource<List<CarBandResponse>>> {
            loader.dismiss()
            // When isSuccessResponse is set, the returned bands are offered in the sheet with a
            // notice that another band is available. carRange() is not called on this branch, so
            // the user must tap Find Car again.
            if (it.isSuccessResponse) {
                CarBottomSheet(selectedPos, it.data!!) { pos, response ->
                    carBandResponse = response
                    selectedPos = pos
                    requireView().findViewById<AppCompatTextView>(R.id.type_of_car).text =
                        response.master_name
                }
                    .show(requireActivity().supportFragmentManager, CAR_SHEET)
                DeviceUtils.showToastMessage(
                    requireContext(),
                    getString(R.string.car_another_band_available_tag)
                )
            } else {
                // Status "1" means the car can be booked; anything else keeps the message to show later
                when (it.status) {
                    "0" -> {
                        canProceed = false
                        isCarAvailable = "0"
                        carMsg = it.message!!
                    }
                    "1" -> {
                        // Swaps the availability loader for one that covers the range request
                        // carRange() sends next.
                        loader.dismiss()
                        loader.showProgressBar("Finding best car for you", "Please wait")
                        canProceed = true
                        isCarAvailable = "1"
                    }
                    else -> {
                        canProceed = false
                        isCarAvailable = "2"
                        carMsg = it.message!!
                    }
                }
                // Runs for every status, so the range request goes out even when the car is
                // unavailable; carAvailable carries the code along with it.
                carRange()
            }
        })
        model.carRangeLiveDataLocal.observe(this, Observer<Resource<LocalRange>> {
            loader.dismiss()
            if (it.isSuccess) {
                // Opens CarRangeActivity only after status "1". Status "0" shows the cab dialog
                // plus the stored message, and any other status shows just the message.
                if (canProceed)
                    startActivity(
                        CarRangeActivity.intent(
                            requireContext(),
                            carRange,
                            it.data!!,
                            "local"
                        )
                    )
                else if (isCarAvailable == "0") {
                    CabDialog(requireContext()).showDialog()
                    DeviceUtils.showToastMessage(requireContext(), carMsg)
                } else {
                    DeviceUtils.showToastMessage(requireContext(), carMsg)
                }
            } else
                DeviceUtils.showToastMessage(requireContext(), it.message!!)
        })
    }

    fun carRange() {
        // Arguments are read straight from the views and the spinner. When reached through Find
        // Car, isValidation has already rejected spinner positions of 0 or less, so the
        // placeholder is never used as the package.
        carRange = CarRangeRequest(
            "GB",
            requireView().findViewById<AppCompatTextView>(R.id.type_of_car).text.toString(),
            "local",
            requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).text.toString(),
            requireView().findViewById<SwitchCompat>(R.id.carrier_mandatory_city).isChecked,
            "Pune, Maharashtra, India",
            packageItems[requireView().findViewById<AppCompatSpinner>(R.id.city_hr_spinner).selectedItemPosition]
        )

        // Car details are copied from the band picked in the sheet, so carBandResponse must be set
        // before this runs.
        carRange.carSeats = carBandResponse.seats
        carRange.carBags = carBandResponse.bags
        carRange.carName = carBandResponse.car_band_name
        carRange.carModel = carBandResponse.models
        carRange.carIncludes = carBandResponse.includes
        carRange.carExcludes = carBandResponse.excludes
        carRange.carMasterName = carBandResponse.master_name
        // Same date shape as the availability request, with the month part trimmed.
        carRange.fromDate = "${requireView().findViewById<AppCompatTextView>(R.id.start_date_tag_city).text.toString().trim()}-${requireView().findViewById<AppCompatTextView>(R.id.start_day_tag_city).text.substring(
            requireView().findViewById<AppCompatTextView>(
                R.id.start_day_tag_city
            ).text.lastIndexOf("|") + 1).trim()}-$startYear"
        carRange.pickUpTime =
            requireView().findViewById<AppCompatTextView>(R.id.start_time_city).text.toString()
        // Customer fields come from the lateinit userResponse. carAvailable carries the code the
        // availability observer set just before calling this.
        carRange.customerId = userResponse.customerId
        carRange.customerMobile = userResponse.customerMobileNo
        carRange.customerType = "1"
        carRange.carAvailable = isCarAvailable
        // The result arrives in the carRangeLiveDataLocal observer.
        model.getRangeForLocal(carRange)
    }

    private fun getStartDate(): String {
        // Joins, with no separators, the date, the part after the last "|" of "DAY | M" (its
        // leading space is kept because it is not trimmed), the current year and the time. The
        // result is only handed to CalendarUtilsActivity as its starting value.
        return "${dateObject.date}${String.format(
            "%s | %2s",
            dateObject.day.name,
            dateObject.month
        ).substring(
            String.format(
                "%s | %2s",
                dateObject.day.name,
                dateObject.month
            ).lastIndexOf("|") + 1
        )}${DeviceUtils.getCurrentYear()}${dateObject.time}"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the user load; its observer fills userResponse, which Find Car and carRange()
        // need.
        model.getUserData(requireContext())
        requireView().findViewById<ConstraintLayout>(R.id.start_date_layout_city).setOnClickListener {
            startActivityForResult(
                CalendarUtilsActivity.intent(
                    requireContext(),
                    getStartDate(),
                    "",
                    SINGLE_TRIP
                ), CITY_CALENDAR_RESULT
            )
        }
        requireView().findViewById<AppCompatTextView>(R.id.start_day_tag_city).text =
            getString(R.string._start_date_tag)
        // The lists are created here. Packages are only requested from onActivityResult, after
        // this has run, so the package observer finds packageItems ready.
        pickUpItems = ArrayList<String>()
        packageItems = ArrayList<String>()
        pickUpItems.add(getString(R.string.select_pickup_location_tag))
        requireView().findViewById<ConstraintLayout>(R.id.select_car_type).setOnClickListener {
            model.getBandData(requireContext())
        }
        requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).setOnClickListener {
            startActivityForResult(
                LocationUtilsActivity.intent(
                    requireContext(),
                    PICK_UP_LOCATION
                ), LOCATION_RESULT
            )
        }
        requireView().findViewById<ConstraintLayout>(R.id.find_car_layout_city)
            .setOnClickListener {
                // Validation runs before the network check. A passing form first asks for the
                // customer's bookings with type "2", and the allOffers observer decides whether to
                // continue.
                if (isValidation()) {
                    if (DeviceUtils.isInternetAvailable(requireContext())) {
                        model.getAllOffers(
                            AllBookingsRequest(
                                "GB",
                                userResponse.customerId,
                                "2"
                            )
                        )
                        loader.showProgressBar("Loading", "Please wait")
                    } else CustomDialog(
                        requireContext(),
                        { requireView().findViewById<ConstraintLayout>(R.id.dismiss) },
                        {},
                        "Ok",
                        ""
                    ).showProgress(
                        "No Internet Connection",
                        "You are not connected to internet.Make sure Wi-Fi/Mobile data is on ,Airplane Mode is off and try again"
                    )
                }
            }
    }

    /**
     * Checks run in order and stop at the first failure. The date and car-type checks also reopen
     * the calendar or reload the bands, so the user lands on the missing step.
     */
    fun isValidation(): Boolean {
        if (requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).text.toString().isEmpty()) {
            DeviceUtils.showToastMessage(
                requireContext(),
                getString(R.string.select_pick_up_location_tag)
            )
            return false
        }
        if (startDate.isEmpty()) {
            startActivityForResult(
                CalendarUtilsActivity.intent(
                    requireContext(),
                    getStartDate(),
                    "",
                    SINGLE_TRIP
                ),
                CITY_CALENDAR_RESULT
            )
            DeviceUtils.showToastMessage(requireContext(), getString(R.string.select_start_date_tag))
            return false
        }
        // In this class, type_of_car is written only by the sheet callbacks, which also set
        // carBandResponse.
        if (requireView().findViewById<AppCompatTextView>(R.id.type_of_car).text.toString()
                .isEmpty()
        ) {
            model.getBandData(requireContext())
            DeviceUtils.showToastMessage(requireContext(), getString(R.string.please_select_type_of_car_tag))
            return false
        }
        // Position 0 is the placeholder and -1 means nothing is selected, so both fail.
        if (requireView().findViewById<AppCompatSpinner>(R.id.city_hr_spinner).selectedItemPosition <= 0) {
            DeviceUtils.showToastMessage(requireContext(), getString(R.string.select_package))
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not consulted: any returned Intent is applied, and a null one changes
        // nothing.
        data?.let {
            when (requestCode) {
                LOCATION_RESULT -> {
                    val location = data.getStringExtra(LOCATION_NAME)
                    requireView().findViewById<AppCompatTextView>(R.id.pick_up_city).text =
                        location
                    // Changing the pick-up place reloads its package list, and the packages
                    // observer rebuilds the spinner.
                    loader.showProgressBar("Fetching package", "Please wait")
                    model.getPackages(RouteRequest("GB", location!!, "0", ""))
                }
                CITY_CALENDAR_RESULT -> {
                    var dateString = data.getStringExtra(START_DATE)!!
                    // With the pattern dd MMM yyyy hh:mm a, token 2 of a space split is the year.
                    // parse throws if the text does not match the pattern.
                    startYear = dateString.split(" ")[2]
                    var date = dateFormat.parse(dateString)!!
                    var dateTime = DeviceUtils.getDateTime(date)
                    startDate = dateString
                    // These three views receive the pieces that the availability and range
                    // requests later parse back out of their text.
                    requireView().findViewById<AppCompatTextView>(R.id.start_date_tag_city).text =
                        dateTime.date
                    requireView().findViewById<AppCompatTextView>(R.id.start_day_tag_city).text =
                        String.format("%s | %2s", dateTime.day.name, dateTime.month)
                    requireView().findViewById<AppCompatTextView>(R.id.start_time_city).text =
                        String.format("%s", dateTime.time)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen name each time the fragment resumes.
        sendAnalyticsReport("City Tour Trip Screen")
    }
}
