/*
 * Shows the details of one booking fetched by its id, and lets the user cancel it after picking a
 * reason, dial the vendor or driver, open the receipt or go back. onInitialized registers
 * observers on three LiveData streams of the BookingViewModel, reads the booking id from the
 * launching intent's bundle and requests the booking info. The booking result stores the first
 * entry in bookingResponse and calls loadData to fill the views. Cancelling takes two round trips:
 * the cancel button asks for reasons, the reasons observer builds a CancelDialog, and its positive
 * action sends the cancel request, whose observer reports the outcome. The loader is shown before
 * each request and dismissed first thing in every observer.
 */
package zalvetra.com.user.feature.booking.bookingdetails

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.Gson
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.homepage.HomePageActivity
import zalvetra.com.user.network.model.AnalyticsData
import zalvetra.com.user.network.model.PricingResponse
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.BookingInfoRequest
import zalvetra.com.user.network.request.CancelBookingRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.CancellationReasonResponse
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.utils.CancelDialog
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import kotlinx.android.synthetic.main.activity_booking_details.*
import java.sql.Date
import kotlin.math.roundToInt

/**
 * The synthetic view references used throughout, such as toolbar_title and cancel_booking, come
 * from the kotlinx import of this same activity_booking_details layout.
 */
@Content(R.layout.activity_booking_details)
class BookingDetailsActivity : BaseActivity<BookingViewModel>() {
    private var mapFragment: SupportMapFragment? = null

    /**
     * Filled only from the BOOKING_ID entry of the BUNDLE_EXTRA bundle, and read by the first
     * request in onInitialized, so a launch without that bundle fails at that request.
     */
    private lateinit var bookingId: String

    /**
     * Stays 0 unless the caller used the three-argument intent builder; the back arrow handler
     * branches on it.
     */
    private var type: Int = 0

    private lateinit var loader: Loading

    /**
     * Rebuilt each time cancellation reasons arrive; its own listeners refer back to this field to
     * dismiss it.
     */
    private lateinit var cancelBooking: CancelDialog

    /**
     * Assigned only by the booking observer; loadData and the cancel, call and receipt handlers
     * read it, so they depend on the booking result having arrived.
     */
    private lateinit var bookingResponse: AllBookingResponse

    /**
     * Parsed in loadData from the JSON string in bookingResponse.pricing, and left uninitialized
     * if that parse throws.
     */
    private lateinit var pricingResponse: PricingResponse

    private var gson = Gson()

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    /**
     * The booking request is sent before the cancel and booking observers are registered; a
     * LiveData observer still receives the latest value once it becomes active, so an early result
     * is delivered rather than lost.
     */
    override fun onInitialized(bundle: Bundle?) {
        // Fires after the cancel button's reason request: a success opens the confirmation dialog
        // built from t.data, and a failure toasts the server message.
        model.cancellationReasonLiveData.observe(this, object : Observer<Resource<List<CancellationReasonResponse>>> {
            override fun onChanged(t: Resource<List<CancellationReasonResponse>>) {
                loader.dismiss()
                if (t!!.isSuccess){
                    // Whatever the dialog's positive callback passes in as it becomes the
                    // reasonId. The request takes the booking and customer ids from
                    // bookingResponse, not from the bookingId field.
                    cancelBooking = CancelDialog(this@BookingDetailsActivity,
                        positiveListener = {
                            cancelBooking.dismiss()
                            loader.showProgressBar(
                                "Cancelling your booking", "Please wait")
                            model.cancelBooking(
                                CancelBookingRequest(
                                    bookingId = bookingResponse.bookingId,
                                    bookerId = bookingResponse.customerId,
                                    source = "GB",
                                    reasonId = it
                                )
                            )
                        },negativeListener = {
                            cancelBooking.dismiss()
                        }, positiveTitle = "Yes", negativeTitle = "No", cancellationList = t.data!!)
                    // This call is what puts the dialog on screen with the given title and
                    // message.
                    cancelBooking.showProgress(
                        "Cancel my booking",
                        "Are you sure you want to cancel your booking?"
                    )
                }else{
                    DeviceUtils.showToastMessage(this@BookingDetailsActivity, t.message!!)
                }
            }
        })
        loader = Loading(this)
        toolbar_title.text = getString(R.string.booking_summary_tag)
        // Both values come from a nested Bundle stored under BUNDLE_EXTRA, which the companion
        // builders create.
        val bundle = intent.getBundleExtra(BUNDLE_EXTRA)
        if (bundle != null) {
            bookingId = bundle.getString(BOOKING_ID)!!
            type = bundle.getInt(TYPE)
        }
       loader.showProgressBar("Loading Booking Details", "Please wait")
        model.getBookingInfo(BookingInfoRequest("GB", bookingId))
        // On success, sends a booking_cancelled_event for the customer, returns result code 2 with
        // an empty intent to the caller and closes the screen. On failure it shows a toast and the
        // screen stays open.
        model.cancelBookingLiveData.observe(this, object : Observer<Resource<DataResponse<Any>>>{
            override fun onChanged(t: Resource<DataResponse<Any>>) {
                loader.dismiss()
                if (t!!.isSuccess){
                    DeviceUtils.sendAnalyticsData(this@BookingDetailsActivity, AnalyticsData(bookingResponse.customerId,
                        "booking_cancelled_event",
                        "booking_cancelled_event",
                        "booking_cancelled_event",
                        ""
                    )
                    )
                    val intent = Intent()
                    // The empty intent carries no extras, so the caller can only learn of the
                    // cancellation from the code 2.
                    setResult(2, intent)
                    finish()
                }else{
                    DeviceUtils.showToastMessage(this@BookingDetailsActivity, t.message!!)
                }
            }
        })
        // Only the first booking in the list is used; the request asked for a single booking id.
        model.allBookingsLiveData.observe(this, object :Observer<Resource<List<AllBookingResponse>>>{
            override fun onChanged(t: Resource<List<AllBookingResponse>>) {
                loader.dismiss()
                if (t!!.isSuccess){
                    if (t.data!!.isNotEmpty()) {
                        bookingResponse = t.data!![0]
                        // The cancel button is offered only when the status is neither "2" nor "3"
                        // and the trip's toDate is still ahead. Any other case hides it.
                        if (bookingResponse.bookingStatus != "2"&&bookingResponse.bookingStatus != "3") {
                            // toDate is in epoch seconds, and the single-argument java.sql.Date
                            // constructor takes milliseconds. The cancel button shows only when
                            // toDate is later than DeviceUtils.currentDate.
                            if (Date(bookingResponse.toDate * 1000L).after(DeviceUtils.getCurrentDate())) {
                                cancel_booking.visibility = View.VISIBLE
                            } else{
                                cancel_booking.visibility = View.GONE
                            }
                        }else{
                            cancel_booking.visibility = View.GONE
                        }
                        // loadData runs only on this path, after bookingResponse has been
                        // assigned.
                        loadData()

                    } else {
                        // An empty list and a failed request give the same fallback: the
                        // no-details message is shown, and the details, cancel button and receipt
                        // button are hidden.
                        no_details_available.visibility = View.VISIBLE
                        nested_scroll_view.visibility = View.GONE
                        cancel_booking.visibility = View.GONE
                        view_receipt.visibility = View.GONE
                    }
                }else{
                    no_details_available.visibility = View.VISIBLE
                    nested_scroll_view.visibility = View.GONE
                    cancel_booking.visibility = View.GONE
                    view_receipt.visibility = View.GONE
                }
            }
        })
        // All four toggles follow one rule: after a click, checked hides their section and
        // unchecked shows it.
        show_status_toggle.setOnClickListener {
            if (show_status_toggle.isChecked) {
                show_status_toggle.isChecked = true
                acceptance_status_layout.visibility = View.GONE
            } else {
                show_status_toggle.isChecked = false
                acceptance_status_layout.visibility = View.VISIBLE
            }
        }

        // Same rule, for the payment status section.
        show_payment_toggle.setOnClickListener {
            if (show_payment_toggle.isChecked) {
                show_payment_toggle.isChecked = true
                payment_status_layout.visibility = View.GONE
            } else {
                show_payment_toggle.isChecked = false
                payment_status_layout.visibility = View.VISIBLE
            }
        }

        // Same rule, for the price breakup section.
        show_price_toggle.setOnClickListener {
            if (show_price_toggle.isChecked) {
                show_price_toggle.isChecked = true
                break_status_layout.visibility = View.GONE
            } else {
                show_price_toggle.isChecked = false
                break_status_layout.visibility = View.VISIBLE
            }
        }

        // Same rule, for the route map fragment view.
        show_track_toggle.setOnClickListener {
            if (show_track_toggle.isChecked) {
                show_track_toggle.isChecked = true
                route_fragment.visibility = View.GONE
            } else {
               show_track_toggle.isChecked = false
                route_fragment.visibility = View.VISIBLE
            }
        }

        // Only fetches the reasons, passing "2" as the second argument. The dialog appears later,
        // when the reasons observer gets a success.
        cancel_booking.setOnClickListener{
            loader.showProgressBar("Loading",
                "Please wait")
            model.getCancellationReasons(
               bookingResponse.bookingId, "2"
            )

        }

        // Logs a user_call_event carrying the vendor firm name, then opens the dialer pre-filled
        // with mobileNumber2. ACTION_DIAL lets the user place the call and does not place it
        // itself.
        call_layout.setOnClickListener{
            DeviceUtils.sendAnalyticsData(this, AnalyticsData(bookingResponse.customerId,
                "user_call_event",
                "booking_call_event",
                "user_call_event",
                bookingResponse.firName
            )
            )
            startActivity(
            Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:${bookingResponse.mobileNumber2}")
            )
        )
        }

        call_driver_layout.setOnClickListener {
            // When there is no driver number, the tap does nothing.
            if (bookingResponse.driverMobileNo != null) {

                startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:${bookingResponse.driverMobileNo}")
                    )
                )
            }
        }

        view_receipt.setOnClickListener {
            // Hands the receipt string, parsed as a URI, to whichever app handles ACTION_VIEW for
            // it.
            startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(bookingResponse.receipt)
                    )
                )
        }

        back_arrow.setOnClickListener {
            // 0 returns to the previous screen. Any other type opens HomePageActivity and finishes
            // this screen.
            if (type == 0) {
                super.onBackPressed()
            } else {
                startActivity(HomePageActivity.intent(this))
                finish()
            }
        }
    }

    /**
     * Fills every detail view from bookingResponse and, where it parsed, pricingResponse; called
     * only by the booking observer.
     */
    private fun loadData() {
        // Parse failures are only logged and not rethrown. The pricing branches below read
        // pricingResponse, and are skipped when it could not be read.
        try {
            pricingResponse = gson.fromJson(bookingResponse.pricing, PricingResponse::class.java)
        } catch (e: Exception) {

            e.printStackTrace()
        }
        ref_no.text = String.format("Ref No(#)- %s", bookingResponse.bookingRefNo)
        vendor_firm_name.text = bookingResponse.firName
        // Without a vendor rating, the bar is set to 0 and the text reads "(No Ratings)".
        if (bookingResponse.vendorRating != null) {
            ratings.text = String.format("(%s)", bookingResponse.vendorRating)
            rating_bar.rating = bookingResponse.vendorRating!!.toFloat()
        }else{
            ratings.text = String.format("(%s)", "No Ratings")
            rating_bar.rating = 0F
        }
        due_oayment_text.text = String.format("\u20B9 %s", bookingResponse.totalPayment)

        // An exact string compare: "0" shows "@ Actual", while "0.00" would be shown as "₹ 0.00".
        if (bookingResponse.tollAmount=="0"){
            total_payment_text.text = String.format("@ Actual")
        }else{
            total_payment_text.text = String.format("\u20B9 %s", bookingResponse.tollAmount)
        }
        if (bookingResponse.driverName != null) {
            driver_name.text = bookingResponse.driverName
            driver_name.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
        } else {
            driver_name.text = getString(R.string.not_available_tag)
            driver_name.setTextColor(ContextCompat.getColor(this, R.color.red))
        }
        when {
            !::pricingResponse.isInitialized -> {}
            bookingResponse.travelType == "Local" -> {
                billing_days_text.text = getString(R.string.package_base_fare_tag)
                billing_days.text = String.format("\u20B9 %s", pricingResponse.packageFare)
                // For example, packageFare "1200" and localDayDriverAllowance "300" give 1500.0,
                // shown as "₹ 1500.0" because Double.toString keeps the decimal. A non-numeric
                // value throws NumberFormatException here, which loadData does not catch.
                val rate =
                    java.lang.Double.parseDouble(pricingResponse.packageFare) + java.lang.Double.parseDouble(
                        pricingResponse.localDayDriverAllowance
                    )
                rate_per_km.text = String.format("\u20B9 %s", rate.toString())
                // With serviceTaxAmount "9", the row gets the cgst_tag label and shows "9 %",
                // since %% prints a literal percent sign.
                if (java.lang.Double.parseDouble(pricingResponse.serviceTaxAmount) > 0) {
                    estimate_km_price_text.text = getString(R.string.cgst_tag)
                    estimate_km_price.text =
                        String.format("%s %%", pricingResponse.serviceTaxAmount)
                } else{
                    estimate_km_price_text.visibility = View.GONE
                    estimate_km_price.visibility = View.GONE
                }
                // The rate_per_km and billing_days rows are reused to show the local fare and
                // billing. The outstation-only rows below are hidden.
                rate_per_km_text.text = getString(R.string.estimated_billing_tag)
                total_estimated_billing.text =
                    String.format("\u20B9 %s", pricingResponse.totalPriceForLocal)
                estimate_billing_km_text.visibility = View.GONE
                estimate_billing_km.visibility = View.GONE
                driver_allowance_text.visibility = View.GONE
                estimated_billing_service_tax_text.visibility = View.GONE
                estimated_billing_service_tax.visibility = View.GONE
                driver_allowance.visibility = View.GONE
                night_driver_allowance_text.visibility = View.GONE
                night_driver_allowance.visibility = View.GONE
            }
            bookingResponse.travelType == "Outstation" -> {
                billing_days.text = String.format("%s Day(s)", pricingResponse.billingDays)
                rate_per_km.text = String.format("%s/km", pricingResponse.ratePerKm)
                estimate_km_price.text =
                    String.format("\u20B9 %s", pricingResponse.estimatedKmPrice.toDouble().roundToInt())
                estimate_billing_km.text =
                    String.format("%s(km)", pricingResponse.estimatedBillingKm)
                driver_allowance.text =
                    String.format("\u20B9 %s", pricingResponse.dayDriverAllowance.toDouble().roundToInt())
                night_driver_allowance.text =
                    String.format("\u20B9 %s",  pricingResponse.nightDriverAllowance.toDouble().roundToInt())
                // The service-tax row and the total both show the rounded estimatedBilling.
                estimated_billing_service_tax.text =
                    String.format("\u20B9 %s", pricingResponse.estimatedBilling.toDouble().roundToInt())
                total_estimated_billing.text = String.format("\u20B9 %s", pricingResponse.estimatedBilling.toDouble().roundToInt())
                // The night allowance rows are hidden when that allowance is zero or negative.
                if (pricingResponse.nightDriverAllowance.toDouble() <= 0) {
                    night_driver_allowance_text.visibility = View.GONE
                    night_driver_allowance.visibility = View.GONE
                }
            }
            else -> {
                // Route-priced trips show their amounts as received, without the rounding used for
                // outstation.
                billing_days_text.text = getString(R.string.route_base_fare_tag)
                billing_days.text = String.format("\u20B9 %s", pricingResponse.routePrice)
                // When the driver allowance is positive, the rate_per_km row is relabelled to show
                // it; otherwise that row is hidden.
                if (pricingResponse.driverAllowance.toDouble() > 0) {
                    rate_per_km_text.text = getString(R.string.driver_allowance_tag)
                    rate_per_km.text =
                        String.format("\u20B9 %s", pricingResponse.driverAllowance)

                } else{
                    rate_per_km_text.visibility = View.GONE
                    rate_per_km.visibility = View.GONE
                }
                if (pricingResponse.serviceTaxAmount.toDouble() > 0) {
                    estimate_km_price_text.text = getString(R.string.cgst_tag)
                    estimate_km_price.text =
                        String.format("%s %%", pricingResponse.serviceTaxAmount)

                } else{
                    estimate_km_price_text.visibility = View.GONE
                    estimate_km_price.visibility = View.GONE
                }
                // Here estimatedBilling is printed as received, so "2345.6" stays "₹ 2345.6".
                total_estimated_billing.text = String.format("\u20B9 %s", pricingResponse.estimatedBilling)
                estimate_billing_km_text.visibility = View.GONE
                estimate_billing_km.visibility = View.GONE
                driver_allowance_text.visibility = View.GONE
                estimated_billing_service_tax_text.visibility = View.GONE
                estimated_billing_service_tax.visibility = View.GONE
                driver_allowance.visibility = View.GONE
                night_driver_allowance_text.visibility = View.GONE
                night_driver_allowance.visibility = View.GONE
            }
        }
        // Partner acceptance counts only when isTripAccepted is "1", shown in green; any other
        // value shows awaiting confirmation in red.
        if (bookingResponse.isTripAccepted == "1") {
            partner_acceptance.text = String.format("Partner Acceptance - %s ", "Trip Accepted")
            partner_acceptance.setTextColor(ContextCompat.getColor(this, R.color.appgreen))
        } else {
            partner_acceptance.text =
                String.format("Partner Acceptance - %s ", " Awaiting Confirmation")
            partner_acceptance.setTextColor(ContextCompat.getColor(this, R.color.red))
        }

        // Driver acceptance counts only when driverAllotment is "3", with the same green and red
        // colouring.
        if (bookingResponse.driverAllotment == "3") {
            driver_acceptance.text = String.format("Driver Acceptance - %s ", "Trip Accepted")
            driver_acceptance.setTextColor(ContextCompat.getColor(this, R.color.appgreen))
        } else {
            driver_acceptance.text = String.format("Driver Acceptance - %s ", " Awaiting Confirmation")
            driver_acceptance.setTextColor(ContextCompat.getColor(this, R.color.red))
        }
    }

    /**
     * These keys are shared by the intent builders and by onInitialized, so the two sides must use
     * the same names.
     */
    companion object {
        const val BUNDLE_EXTRA = "bundle_extra"
        const val BOOKING_ID = "booking_id"
        const val TYPE = "type"

        /**
         * Puts no TYPE in the bundle. Bundle.getInt returns 0 for a missing key, so the back arrow
         * then returns to the previous screen.
         */
        fun intent(context: Context, bookingId: String): Intent {
            val intent = Intent(context, BookingDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(BOOKING_ID, bookingId)
            intent.putExtra(BUNDLE_EXTRA, bundle)
            return intent
        }
        /**
         * Any nonzero type makes the back arrow open HomePageActivity instead of returning to the
         * previous screen.
         */
        fun intent(context: Context, bookingId: String, type: Int): Intent {
            val intent = Intent(context, BookingDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(BOOKING_ID, bookingId)
            // onInitialized reads the type from the bundle extra
            bundle.putInt(TYPE, type)
            intent.putExtra(BUNDLE_EXTRA, bundle)
            return intent
        }
    }
}
