/*
 * Shows the car offers made for one booking and lets the user pick, review, call, or cancel.
 * onInitialized reads the booking id from the extras bundle, registers every LiveData observer and
 * requests the offer info. The first element of each offer response fills the header and the car
 * list. Picking a car opens a reason dialog, and submitting it either allocates the car directly
 * or first resends pricing; the confirm-booking result then opens BookingConfirmedActivity. The
 * loader is shown before most requests and dismissed in their observers, and a local broadcast
 * received while resumed triggers a refresh.
 */
package zalvetra.com.user.feature.booking.caroffer

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.booking.adapter.CarOfferAdapter
import zalvetra.com.user.feature.booking.adapter.ReviewAdapter
import zalvetra.com.user.feature.booking.bookingconfirmed.BookingConfirmedActivity
import zalvetra.com.user.feature.booking.cardetails.CarDetailsActivity
import zalvetra.com.user.network.model.AnalyticsData
import zalvetra.com.user.network.request.BookingRequest
import zalvetra.com.user.network.request.CancelBookingRequest
import zalvetra.com.user.network.request.CarBandRequest
import zalvetra.com.user.network.request.OfferInfoRequest
import zalvetra.com.user.network.request.ResendBookingRequest
import zalvetra.com.user.network.request.ReviewRequest
import zalvetra.com.user.network.request.SubmitReasonRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.CancellationReasonResponse
import zalvetra.com.user.network.response.CarDetailsResponse
import zalvetra.com.user.network.response.ReviewResponse
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.CancelDialog
import zalvetra.com.user.utils.CancellationAdapter
import zalvetra.com.user.utils.DeviceUtils.Companion.convertTimestampToDate
import zalvetra.com.user.utils.DeviceUtils.Companion.convertTimestampToDateFormats
import zalvetra.com.user.utils.DeviceUtils.Companion.sendAnalyticsData
import zalvetra.com.user.utils.DeviceUtils.Companion.showToastMessage
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.SessionManager

import kotlinx.android.synthetic.main.activity_cars_offered.*

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

@Content(R.layout.activity_cars_offered)
class CarsOfferedActivity : BaseActivity<BookingViewModel>() {

    lateinit var loader: Loading
    /**
     * Replaced by every successful offer response; only element 0 is read, so the response must
     * hold at least one booking.
     */
    private lateinit var acceptedCars: ArrayList<AllBookingResponse>
    /**
     * The car last picked in the adapter. The submit-reason and confirm-booking observers read it,
     * so it must be set before either of them runs.
     */
    private lateinit var acceptedCarss: CarDetailsResponse
    /**
     * Used only in the acceptance dialog text; it stays "1" unless the extras carry
     * ACCEPTED_COUNT.
     */
    private var acceptedCount = "1"
    /**
     * Set only from the extras bundle and passed to the adapter and CarDetailsActivity; it stays
     * unset if the activity starts without EXTRAS.
     */
    private lateinit var viewType: String
    private lateinit var mAdapter: CarOfferAdapter
    /**
     * Set from the selected car's carId. It stays 0 until a car is picked, and every allocateCar
     * call here except the non-rejectance one uses it.
     */
    private var carId: Int =0
    /**
     * True makes the offer observer skip initData once an adapter exists. Nothing in this class
     * sets it back to false, so after the first refresh every later response takes the refresh
     * branch.
     */
    private var isRefresh : Boolean = false
    lateinit var cancelBooking: CancelDialog
    lateinit var userResponse: UserResponse
    var bookingId : String = ""
    /**
     * Reasons shown in the car-reason dialog. The confirmation-reasons observer appends to it
     * rather than replacing it.
     */
    private var mItemList: ArrayList< CancellationReasonResponse > = ArrayList()

    /**
     * Registered in onResume and unregistered in onPause, so it only triggers a refresh while the
     * activity is in the foreground.
     */
    private val carAcceptanceReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            isRefresh = true
            model.getOfferInfo(OfferInfoRequest("GB", bookingId))
        }
    }

    companion object {
        const val BOOKING_ID = "booking_id"
        const val VIEW_TYPE = "view_type"
        const val ACCEPTED_COUNT = "accepted_count"
        const val EXTRAS = "extra"

        /**
         * Carries only the booking id, so VIEW_TYPE falls back to "acceptance" and the acceptance
         * count stays "1".
         */
        fun intent(context: Context, bookingId: String): Intent {
            val intent = Intent(context, CarsOfferedActivity::class.java)
            val extras = Bundle()
            extras.putString(BOOKING_ID, bookingId)
            // Everything travels in one nested bundle under EXTRAS, which is what onInitialized
            // reads back.
            intent.putExtra(EXTRAS, extras)
            return intent
        }

        fun intent(context: Context, bookingId: String, viewType: String, acceptedCount: String): Intent {
            val intent = Intent(context, CarsOfferedActivity::class.java)
            val extras = Bundle()
            extras.putString(ACCEPTED_COUNT, acceptedCount)
            extras.putString(BOOKING_ID, bookingId)
            extras.putString(VIEW_TYPE, viewType)
            intent.putExtra(EXTRAS, extras)
            return intent
        }
    }

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    private fun showAcceptanceDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_acceptance)
        dialog.setCancelable(true)
        val window = dialog.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val btnOk = dialog.findViewById<AppCompatTextView>(R.id.dialog_message)
        dialog.findViewById<AppCompatButton>(R.id.positive_button).setOnClickListener {
            dialog.dismiss()
        }
        // With the default count the message reads "accepted by 1 service provider(s)".
        btnOk.text = String.format("Your offer is accepted by %s service provider(s).Please Select the Cab", acceptedCount)
        dialog.create()
        dialog.show()
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        intent?.getBundleExtra(EXTRAS)?.apply {
            // Both factories always put BOOKING_ID in the bundle. A bundle without it throws here,
            // and later toInt calls need it to be numeric.
            bookingId = getString(BOOKING_ID)!!
            if (getString(ACCEPTED_COUNT) !=null){
                acceptedCount = getString(ACCEPTED_COUNT)!!
            }

            // A missing or empty value, as with the single-argument factory, becomes "acceptance".
            viewType = if (getString(VIEW_TYPE).isNullOrEmpty()) {
                "acceptance"
            } else {
                getString(VIEW_TYPE)!!
            }
        }
        // Shown on every creation, before any offer data has arrived.
        showAcceptanceDialog()
        model.submitReasonLiveData.observe(this, Observer {
            if (it.isSuccess) {
                // A vendor value of "0" means the picked car can be allocated straight away. Any
                // other value resends the booking with the vendor's accepted price, and the
                // resend-pricing observer then allocates carId. Both paths use the same car,
                // because carId was taken from acceptedCarss.
                if (acceptedCarss.isRejectance == "0"){
                    val data = BookingRequest("GB",bookingId.toInt(),acceptedCarss.carId.toInt())
                    model.allocateCar(data)
                }
                else{
                    // Built from the current booking's trip fields, with the route passed for two
                    // arguments and dates reformatted from timestamps.
                    val data = ResendBookingRequest("GB", acceptedCars[0].carBandName, acceptedCars[0].travelType.toLowerCase(Locale.getDefault()),
                            acceptedCars[0].fromCity, acceptedCarss.acceptedPriceByVendor, convertTimestampToDateFormats(acceptedCars[0].fromDate),
                        convertTimestampToDateFormats(acceptedCars[0].toDate), acceptedCars[0].pickupTime,acceptedCars[0].route,acceptedCars[0].route,acceptedCars[0].packageName,acceptedCars[0].bookingId,
                            acceptedCars[0].onlyDrop,acceptedCars[0].toCity)
                    model.resendBookingForRejectance(data)
                }
            } else {
                // Only failure dismisses the loader here; on success it stays up while the
                // allocation requests run.
                loader.dismiss()
                showToastMessage(this@CarsOfferedActivity, it.message!!)
            }
        })
        // The pull-to-refresh and the refresh button do the same thing: both flag a refresh so the
        // offer observer keeps the existing adapter.
        refresh_layout.setOnRefreshListener {
            refresh_layout.isRefreshing = true
            isRefresh = true
            loader.showProgressBar("Loading Cars","Please wait")
            model.getOfferInfo(OfferInfoRequest("GB", bookingId))
        }
        refresh_button.setOnClickListener {
            refresh_layout.isRefreshing = true
            isRefresh = true
            loader.showProgressBar("Loading Cars","Please wait")
            model.getOfferInfo(OfferInfoRequest("GB", bookingId))
        }

        model.carConfirmationLiveData.observe(this, Observer {
            if (it.isSuccess) {
                // Appends each successful delivery, so showCarReasonDialog lists whatever has been
                // collected by the time it opens.
                mItemList.addAll(it.data!!)
            }
        })

        model.resendPricingForRejectance.observe(this, Observer {
            if (it.isSuccess) {
                model.allocateCar(BookingRequest("GB",bookingId.toInt(),carId))
            } else {
                loader.dismiss()
                showToastMessage(this, it.message!!)
            }
        })
        model.cancellationReasonLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                val cancellationData: List<CancellationReasonResponse> = it.data!!

                // The yes-callback's argument is the reason chosen in the dialog, and it goes
                // straight into the cancel request. cancelBooking is assigned before either
                // callback can run, so the lambdas can dismiss it.
                cancelBooking = CancelDialog(this, {
                    cancelBooking.dismiss()
                    loader.showProgressBar("Cancelling your offer","Please wait")
                    model.cancelBooking(CancelBookingRequest(bookingId,userResponse.customerId,"GB",it))
                }, {
                    cancelBooking.dismiss()
                }, "Yes", "No",cancellationData)
                // The dialog only appears after the reasons arrive; failure shows a toast and no
                // dialog.
                cancelBooking.showProgress("Cancel my offer","Are you sure you want to cancel your offer?")

            } else {
                showToastMessage(this, it.message!!)
            }
        })
        // Asked for once at start; its result lands in the observer above that fills mItemList.
        model.getConfirmationReasons(CarBandRequest("GB"))
        model.carReviewLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                // A successful response without data is treated as "no reviews" rather than as an
                // error.
                if (it.data !=null){
                    showReviewDialog(it.data!!)
                }
                else{
                    showToastMessage(this@CarsOfferedActivity, getString(R.string.car_reviews_not_found_tag))
                }

            } else {
                showToastMessage(this@CarsOfferedActivity, it.message!!)
            }
        })
        model.offerInfoLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                if (refresh_layout.isRefreshing) {
                    refresh_layout.isRefreshing = false
                }
                // Each successful response replaces acceptedCars; only its first element is shown.
                // On a non-refresh response, initData runs, builds the header and creates
                // mAdapter. Refresh responses skip it and reuse the mAdapter made earlier, unless
                // no adapter has been created yet.
                acceptedCars = it.data!!.toCollection(ArrayList())
                if (!isRefresh || !::mAdapter.isInitialized) {
                    initData()
                } else {
                    // Gives every car the booking's total payment, the same copy initData makes,
                    // so both branches pass cars with the same price to the adapter.
                    for (i in 0 until acceptedCars[0].carDetailsList!!.size) {
                        acceptedCars[0].carDetailsList!![i].totalPayment = acceptedCars[0].totalPayment
                    }
                }

                // Runs on every successful response, so the confirmation-code block tracks the
                // latest bookingNo even on refresh.
                showConfirmBookingCodeLayout(acceptedCars[0])

                // The adapter starts empty; this call fills it on every response. The car list
                // must be non-null.
                mAdapter.swapAllItems(acceptedCars[0].carDetailsList!!)
                no_active_booking.visibility = View.GONE
                booking_details_layout.visibility = View.VISIBLE
            } else {
                refresh_layout.isRefreshing = false
                showToastMessage(this@CarsOfferedActivity, it.message!!)
                // A failed load swaps the booking layout for the empty-state view.
                no_active_booking.visibility = View.VISIBLE
                booking_details_layout.visibility = View.GONE
            }
        })
        // Created after the observers are registered but before the first request below shows it.
        loader = Loading(this)
        model.cancelBookingLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
              sendAnalyticsData(this,
                      AnalyticsData(userResponse.customerId,
                      "cancel_booking_event",
                      "cancel_booking_event",
                      "cancel_booking_event", ""))
                // These session flags are left for other screens to read once this one finishes.
                SessionManager.getInstance(this).storeSessionData("CANCEL_BOOKING_FLAG","1")
                SessionManager.getInstance(this).storeSessionData("no_acceptance","")
                finish()
            } else {
                showToastMessage(this@CarsOfferedActivity, it.message!!)
            }
        })
        model.userDataLiveData.observe(this, Observer {
            if(it != null){
               // userResponse is read by the analytics calls and the cancel request; a null
               // delivery leaves any earlier value in place.
               userResponse = it
            }
        })
        // The initial load: the loader shown here is dismissed by the offer-info observer.
        loader.showProgressBar("Loading Cars","Please wait")
        model.getOfferInfo(OfferInfoRequest("GB", bookingId))
        model.bookingOtpConfirmationLiveData.observe(this) {
            loader.dismiss()
        }
        model.getUserData(this)
        model.verifyBookingOtpLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                loader.showProgressBar("Allocating car","Please wait")
                // A verified code leads to allocating the selected car, with its own loader
                // message.
                model.allocateCar(BookingRequest("GB",bookingId.toInt(),carId))
            } else {
                showToastMessage(this, it.message!!)
            }
        })
        toggle.setOnClickListener {
            // Checked hides the car info panel and unchecked shows it; the explicit isChecked
            // assignments keep the state the click already set.
            if (toggle.isChecked) {
                layout_car_info.visibility = View.GONE
                toggle.isChecked = true
            } else {
                layout_car_info.visibility = View.VISIBLE
                toggle.isChecked = false
            }
        }
        model.confirmBookingLiveData.observe(this@CarsOfferedActivity, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                sendAnalyticsData(this,
                        AnalyticsData(userResponse.customerId,
                                "booking_confirmed_event",
                                "booking_confirmed_event",
                                "booking_confirmed_event", ""))
                try {
                    // Any exception while building this intent, such as null data or no car picked
                    // yet, falls through to the fixed-value intent below.
                    startActivity(BookingConfirmedActivity.intent(this, it.data!!.link, acceptedCarss.bookingId, acceptedCarss.vendorName,acceptedCarss.firmName,acceptedCarss.mobileNo))
                }catch (ex : Exception){
                    startActivity(BookingConfirmedActivity.intent(this, "https://www.cabservice.example","1234","","",""))
                }

            } else {
                showToastMessage(this, getString(R.string.booking_not_confirmed_tag))
            }
        })
    }

    private fun initData() {
        // Only called when no adapter exists or on a non-refresh response; it sets the header, the
        // cancel listener and a fresh adapter.
        car_band_name.text = acceptedCars[0].carBandName
        car_model_info.text = acceptedCars[0].carModel

        car_offer_rupee.text = String.format("₹ %s", acceptedCars[0].totalPayment)
        var from = ""
        var to = ""
        // Long addresses: keep up to three trailing parts (skipping the last one and numeric parts)
        if (acceptedCars[0].fromCity.split(",").size >= 5){
           var count = 0
           for (i in (acceptedCars[0].fromCity.split(",").size - 2) downTo 0){
               if (count < 3){
                   if (!TextUtils.isDigitsOnly(acceptedCars[0].fromCity.split(",")[i].trim())){
                       from = acceptedCars[0].fromCity.split(",")[i] + " ," + from
                   }
                   count++
               }
           }
        }
        else{
            // Shorter addresses are kept whole, minus the ", India" suffix.
            from = acceptedCars[0].fromCity.replace(", India","")
        }
        if (acceptedCars[0].toCity.split(",").size >= 5){
            var count = 0
            for (i in (acceptedCars[0].toCity.split(",").size - 2) downTo 0){
                if (count < 3){
                    if (!TextUtils.isDigitsOnly(acceptedCars[0].toCity.split(",")[i].trim())){
                        to = acceptedCars[0].toCity.split(",")[i] + " ," + to
                    }
                    count++
                }
            }
        }
        else{
            to = acceptedCars[0].toCity.replace(", India","")
        }
        // Every car shows the booking-level totalPayment instead of its own value.
        for (i in 0 until acceptedCars[0].carDetailsList!!.size) {
            acceptedCars[0].carDetailsList!![i].totalPayment = acceptedCars[0].totalPayment
        }
        // %2s only pads values shorter than two characters, so longer city text is unchanged.
        from_location.text = String.format("%s - %2s", from, to)
        from_date.text = String.format("%s to %2s", convertTimestampToDate(acceptedCars[0].fromDate), convertTimestampToDate(acceptedCars[0].toDate))
        pick_up_time.text = String.format("Pick up time : %s", acceptedCars[0].pickupTime)

        // The loader stays up until the cancellation-reasons observer dismisses it.
        cancel_booking.setOnClickListener {
            loader.showProgressBar("Loading","Please wait")
            model.getCancellationReasons(acceptedCars[0].bookingId,"1")
        }

        Picasso.get().load(acceptedCars[0].imagePath).into(car_image)

        // Callbacks in order: open the car details with the whole booking list; select a car,
        // which stores it and opens the reason dialog; load reviews for the value the adapter
        // passes; and place a call after logging analytics.
        mAdapter = CarOfferAdapter(Collections.emptyList(), { postion, item ->
            startActivity(CarDetailsActivity.intent(this, item,viewType, acceptedCars))
        }, {car ->
            acceptedCarss = car
            // Saved so the resend-pricing and OTP observers allocate this same car.
            carId = car.carId.toInt()
            showCarReasonDialog()

        }, {
            loader.showProgressBar("Loading Car Reviews","Please wait")
            model.getCarReviews(ReviewRequest("GB", it))
        }, viewType, { _: Int, item: CarDetailsResponse ->
            sendAnalyticsData(this,
                    AnalyticsData(userResponse.customerId,
                            "user_call_event",
                            "offer_call_event",
                            "user_call_event", item.vendorName))
            // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${item.mobileNo}")))
        })
        offers_car_recycler_view.layoutManager = LinearLayoutManager(this)
        offers_car_recycler_view.adapter = mAdapter

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first.
        sendAnalyticsReport("Car Details Activity")
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(carAcceptanceReceiver,IntentFilter("acceptance_filter"))
        // A session value of "1" for booking_success closes this screen whenever it comes back to
        // the foreground.
        if (SessionManager.getInstance(this).getSessionData("booking_success") == "1"){
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so broadcasts sent while paused are missed;
        // the next manual refresh or resume covers them.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(carAcceptanceReceiver)
    }
    private fun showReviewDialog(items: List<ReviewResponse>) {
        val mDialog = Dialog(this)
        mDialog.setContentView(R.layout.item_dialog_review)
        val mWindow = mDialog.window!!
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mWindow.setBackgroundDrawableResource(android.R.color.transparent)
        val dialogCloseButton = mDialog.findViewById<AppCompatImageView>(R.id.close_dialog)
        // Review rows ignore clicks; the adapter only displays the list it is given.
        val reviewAdapter = ReviewAdapter(Collections.emptyList()) { _, _ -> }
        val reviewRecyclerView  = mDialog.findViewById<RecyclerView>(R.id.review_recycler_view)

        dialogCloseButton.setOnClickListener {
            mDialog.dismiss()
        }
        reviewRecyclerView.layoutManager = LinearLayoutManager(this)
        reviewRecyclerView.adapter = reviewAdapter
        reviewAdapter.swapAllItems(items)
        mDialog.create()
        mDialog.show()

    }

    private fun showCarReasonDialog() {
        val mDialog = Dialog(this)
        mDialog.setContentView(R.layout.item_confirmation_reason_dialog)
        mDialog.setCancelable(true)
        val mWindow = mDialog.window!!
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mWindow.setBackgroundDrawableResource(android.R.color.transparent)
        val btnOk = mDialog.findViewById<AppCompatButton>(R.id.positive_button)
        val btnCancel = mDialog.findViewById<AppCompatButton>(R.id.negative_button)
        val writeReview = mDialog.findViewById<AppCompatEditText>(R.id.write_review)
        var cancellationReason : String = ""
        // Records the tapped reason. Choosing "Others" shows the free-text field, and any other
        // choice hides it.
        val confirmationAdapter = CancellationAdapter (Collections.emptyList()) { position, item: CancellationReasonResponse ->
          cancellationReason = item.cancellationReason
            if (item.cancellationReason == "Others"){
                writeReview.visibility = View.VISIBLE
            }
            else{
                writeReview.visibility = View.GONE
            }
        }
        mDialog.findViewById<RecyclerView>(R.id.cancellation_recycler_view).apply {
            layoutManager = GridLayoutManager(this@CarsOfferedActivity, 2)
            adapter = confirmationAdapter
            // Uses mItemList as it stands when the dialog opens; if the confirmation reasons
            // haven't arrived yet, the grid is empty.
            confirmationAdapter.swapAllItems(mItemList)
        }

        btnCancel.setOnClickListener {
            mDialog.dismiss()
        }
        btnOk.setOnClickListener {
            // Only "Others" needs typed text. With no selection the local value stays empty and
            // the else branch submits directly.
            if (cancellationReason == "Others"){
                if (writeReview.text.toString().isEmpty()){
                    showToastMessage(this, "Please Enter Reason")
                    return@setOnClickListener
                }
                else{
                    // The request takes reason and id from CancellationAdapter's companion values,
                    // not from the local selection or the typed text.
                    model.submitReasons(SubmitReasonRequest("GB",bookingId, CancellationAdapter.cancellationReason, CancellationAdapter.cancellationId,carId))
                    // The loader stays up through the submit-reason, resend and allocate chain
                    // until a failure or the final observer dismisses it.
                    loader.showProgressBar("Allocating car","Please wait")
                    mDialog.dismiss()
                }
            }
            else{
                model.submitReasons(SubmitReasonRequest("GB",bookingId, CancellationAdapter.cancellationReason, CancellationAdapter.cancellationId,carId))
                loader.showProgressBar("Allocating car","Please wait")
                mDialog.dismiss()
            }

        }
        mDialog.create()
        mDialog.show()
    }

    private fun showConfirmBookingCodeLayout(allBookingResponse: AllBookingResponse) {
        // A null or empty booking number hides the code block; any other value shows it together
        // with the fixed explanatory strings.
        if ((allBookingResponse.bookingNo == null) || (allBookingResponse.bookingNo == "")) {

            layout_confirm_booking.visibility = View.GONE
        } else {

            layout_confirm_booking.visibility = View.VISIBLE
            txt_confirm_booking_code.text = allBookingResponse.bookingNo
            txt_confirm_booking.text = getString(R.string.booking_confirmation_code)
            txt_confirm_code_note.text = getString(R.string.confirm_booking_code_message)
        }
    }
}
