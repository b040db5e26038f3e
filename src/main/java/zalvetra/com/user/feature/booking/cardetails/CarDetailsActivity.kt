/*
 * Shows one offered car for a booking and runs the flow that books it. It unpacks a
 * CarDetailsResponse and the booking list from the intent bundle, then fills in the reviews,
 * ratings, features, supplier text and an image pager. Tapping book opens
 * BookingConfirmationDialog, whose callback stores the chosen car in acceptedCarss and carId. It
 * then opens a reason dialog built from mItemList, which getConfirmationReasons fills. Submitting
 * a reason calls submitReasons. That observer either calls allocateCar at once, or calls
 * resendBookingForRejectance first and allocates from that observer. A successful
 * confirmBookingLiveData opens BookingConfirmedActivity, and one Loading instance spans these
 * calls.
 */
package zalvetra.com.user.feature.booking.cardetails

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.booking.adapter.FeatureAdapter
import zalvetra.com.user.feature.booking.adapter.ReviewAdapter
import zalvetra.com.user.feature.booking.bookingconfirmed.BookingConfirmedActivity
import zalvetra.com.user.feature.booking.cardetails.carreviews.CarReviewActivity
import zalvetra.com.user.network.model.AnalyticsData
import zalvetra.com.user.network.model.FeatureResponse
import zalvetra.com.user.network.request.BookingRequest
import zalvetra.com.user.network.request.CarBandRequest
import zalvetra.com.user.network.request.ResendBookingRequest
import zalvetra.com.user.network.request.SubmitReasonRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.CancellationReasonResponse
import zalvetra.com.user.network.response.CarDetailsResponse
import zalvetra.com.user.network.response.ReviewResponse
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.BookingConfirmationDialog
import zalvetra.com.user.utils.CancellationAdapter
import zalvetra.com.user.utils.CarPagerAdapter
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.SessionManager
import kotlinx.android.synthetic.main.activity_car_details.*
import java.util.Locale

@Content(R.layout.activity_car_details)
class CarDetailsActivity : BaseActivity<BookingViewModel>() {

    /**
     * Assigned only when the passed car has reviews, so it stays uninitialized when the review
     * list is null or empty.
     */
    private lateinit var mAdapter: ReviewAdapter
    /**
     * Car passed in the intent. It is assigned only when the EXTRAS bundle is present, and most of
     * onInitialized reads it, so the activity must be started with the Intent from intent().
     */
    lateinit var acceptedCars: CarDetailsResponse
    private lateinit var userResponse: UserResponse
    /**
     * Car handed back by the confirmation dialog. The submit, resend and confirm observers read
     * it, so they rely on the book button callback having set it first.
     */
    lateinit var acceptedCarss: CarDetailsResponse
    private lateinit var loader: Loading
    /**
     * A new dialog is built on each tap of the book button, and the field lets its own callback
     * dismiss it.
     */
    lateinit var dialog: BookingConfirmationDialog
    /**
     * Confirmation reasons for the reason dialog. Each successful emission is appended rather than
     * replacing the list, so a second emission repeats the entries.
     */
    private var mItemList = arrayListOf<CancellationReasonResponse>()
    /**
     * Stays 0 until the dialog callback sets it from the chosen car. It is sent in
     * SubmitReasonRequest and in the allocation made after a resend.
     */
    private var carId = 0
    /**
     * Decides which price is shown: "acceptance" shows totalPayment, and any other value shows
     * acceptedPriceByVendor.
     */
    private lateinit var viewType: String
    /**
     * Booking list from the intent. The resend path reads only the first entry, so an empty list
     * would throw IndexOutOfBoundsException there.
     */
    private val list = arrayListOf<AllBookingResponse>()
    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    /**
     * Observers are registered before getConfirmationReasons and getUserData are called, so their
     * results have a receiver when they arrive.
     */
    override fun onInitialized(bundle: Bundle?) {
        loader = Loading(this)

        // Second step of the path where the car is not yet accepted. On success it allocates the
        // dialog's car using the carId stored by the dialog callback. On failure it dismisses the
        // loader opened when the reason was submitted.
        model.resendPricingForRejectance.observe(this, Observer { data ->
            if (data.isSuccess) {
                model.allocateCar(
                    BookingRequest(
                        "GB",
                        acceptedCarss.bookingId.toInt(),
                        carId
                    )
                )
            } else {
                loader.dismiss()
                DeviceUtils.showToastMessage(this, data.message!!)
            }
        })

        // The branch reads isRejectance from the intent car, while the allocation and resend
        // values come from the dialog car. With "0" it allocates directly; any other value resends
        // the booking first.
        model.submitReasonLiveData.observe(this, Observer { data ->
            if (data.isSuccess) {
                if (acceptedCars.isRejectance == "0") {
                    model.allocateCar(
                        BookingRequest(
                            "GB",
                            acceptedCarss.bookingId.toInt(),
                            acceptedCarss.carId.toInt()
                        )
                    )
                } else {
                    // Every booking field comes from list[0]. travelType is lowercased with the
                    // device locale, and both dates go through convertTimestampToDateFormats.
                    model.resendBookingForRejectance(
                        ResendBookingRequest(
                            "GB",
                            list[0].carBandName,
                            list[0].travelType!!.toLowerCase(Locale.getDefault()),
                            list[0].fromCity,
                            acceptedCarss.acceptedPriceByVendor,
                            DeviceUtils.convertTimestampToDateFormats(list[0].fromDate),
                            DeviceUtils.convertTimestampToDateFormats(list[0].toDate),
                            list[0].pickupTime,
                            list[0].route,
                            list[0].route,
                            list[0].packageName,
                            list[0].bookingId,
                            list[0].onlyDrop,
                            list[0].toCity
                        )
                    )
                }
            } else {
                loader.dismiss()
                DeviceUtils.showToastMessage(this, data.message!!)
            }
        })

        // Only successful responses add reasons; a failed response leaves the list as it was.
        model.carConfirmationLiveData.observe(this, Observer {
            if (it.isSuccess) {
                mItemList.addAll(it.data!!)
            }
        })

        // The loader is dismissed first. On success a new "Allocating car" loader is shown and the
        // intent car's bookingId and carId are sent, not the dialog car's.
        model.verifyBookingOtpLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                loader.showProgressBar("Allocating car", "please wait")
                model.allocateCar(
                    BookingRequest(
                        "GB",
                        acceptedCars.bookingId.toInt(),
                        acceptedCars.carId.toInt()
                    )
                )
            } else {
                DeviceUtils.showToastMessage(this, it.message!!)
            }

        })

        // Loads the reasons in advance, so the reason dialog is only populated if this result has
        // arrived before the user confirms a car.
        model.getConfirmationReasons(CarBandRequest("GB"))

        model.bookingOtpConfirmationLiveData.observe(this, Observer {
        })

        // A null emission keeps any earlier user. The analytics calls read
        // userResponse.customerId, so they need a non-null user to have arrived first.
        model.userDataLiveData.observe(this, Observer {
            if (it != null) {
                userResponse = it
            }
        })

        model.getUserData(this)

        val bundleExtra = intent.getBundleExtra(EXTRAS)

        // Closes the loader, then on success logs analytics and opens the confirmation screen with
        // the returned link and the dialog car's vendor details.
        model.confirmBookingLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                DeviceUtils.sendAnalyticsData(
                    this,
                    AnalyticsData(
                        userResponse.customerId,
                        "booking_confirmed_event",
                        "booking_confirmed_event",
                        "booking_confirmed_event",
                        ""
                    )
                )
                try {
                    startActivity(
                        BookingConfirmedActivity.intent(
                            this,
                            it.data!!.link,
                            acceptedCarss.bookingId,
                            acceptedCarss.vendorName,
                            acceptedCarss.firmName,
                            acceptedCarss.mobileNo
                        )
                    )
                } catch (e: Exception) {
                    // Any exception while building the first intent, such as null data or
                    // acceptedCarss never set, falls back to a fixed link and booking id with
                    // blank vendor fields.
                    startActivity(
                        BookingConfirmedActivity.intent(
                            this,
                            "https://www.ridebook.example",
                            "1234",
                            "",
                            "",
                            ""
                        )
                    )
                }

            } else {
                DeviceUtils.showToastMessage(this, getString(R.string.booking_not_confirmed_tag))
            }

        })

        toolbar_title.text = getString(R.string.car_details_tag)
        // With no bundle, acceptedCars and viewType stay unset, and the first later read of them
        // throws.
        bundleExtra?.let {
            acceptedCars = it.getSerializable(ACCEPTED_CARS) as CarDetailsResponse
            viewType = it.getString(VIEW_TYPE)!!
            list.addAll(it.getSerializable(BOOKING_LIST) as ArrayList<AllBookingResponse>)

            // A null or empty review list hides the list and shows the no-reviews label instead.
            if (acceptedCars.reviewList.isNullOrEmpty()) {
                reviews_recycler_view.visibility = View.GONE
                no_reviews.visibility = View.VISIBLE
            } else {
                // The adapter starts empty and is filled through swapAllItems. Its third argument
                // is the full review count.
                mAdapter = ReviewAdapter(
                    emptyList<ReviewResponse>(),
                    { _, _ ->

                    },
                    acceptedCars.reviewList!!.size
                )
                reviews_recycler_view.layoutManager = LinearLayoutManager(this)
                reviews_recycler_view.adapter = mAdapter
                mAdapter.swapAllItems(acceptedCars.reviewList!!)

                // The "view more" link is shown only past five reviews. For example, 6 reviews
                // show it and 5 hide it.
                if (acceptedCars.reviewList!!.size > 5) {
                    view_more_reviews.visibility = View.VISIBLE
                } else {
                    view_more_reviews.visibility = View.GONE
                }
            }

        }

        view_more_reviews.setOnClickListener {
            startActivity(CarReviewActivity.intent(this, acceptedCars.reviewList!!))
        }

        // Logs a call event with the vendor name, then opens the dialer with the vendor number
        // prefilled. ACTION_DIAL does not place the call itself.
        call_layout.setOnClickListener {

            DeviceUtils.sendAnalyticsData(
                this,
                AnalyticsData(
                    userResponse.customerId,
                    "user_call_event",
                    "offer_call_event",
                    "user_call_event",
                    acceptedCars.vendorName
                )
            )

            val dialIntent =
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:${acceptedCars.mobileNo}"))
            startActivity(dialIntent)
        }

        car_owner_name.text = acceptedCars.firmName
        if (viewType == "acceptance") {
            car_price.text = String.format("₹ %s", acceptedCars.totalPayment)
        } else {
            car_price.text = String.format("₹ %s", acceptedCars.acceptedPriceByVendor)
        }

        // An empty or "0" vendor rating shows the no-reviews text. Any other value is parsed with
        // toFloat, so "4.5" gives 4.5 stars and "(4.5)", and non-numeric text throws
        // NumberFormatException.
        if (acceptedCars.vendorRating.isEmpty()) {
            no_reviews_text.visibility = View.VISIBLE
            rating_bar.visibility = View.GONE
            ratings.visibility = View.GONE
        } else {
            if (acceptedCars.vendorRating == "0") {
                no_reviews_text.visibility = View.VISIBLE
                rating_bar.visibility = View.GONE
                ratings.visibility = View.GONE
            } else {
                rating_bar.rating = acceptedCars.vendorRating.toFloat()
                ratings.text = String.format("(%s)", acceptedCars.vendorRating)
            }

        }

        // Same rules as the vendor rating, applied to the car's own rating and its views.
        if (acceptedCars.ratings.isEmpty()) {
            no_reviews_car_text.visibility = View.VISIBLE
            car_rating_bar.visibility = View.GONE
            car_ratings.visibility = View.GONE
        } else {

            if (acceptedCars.ratings == "0") {
                no_reviews_car_text.visibility = View.VISIBLE
                car_rating_bar.visibility = View.GONE
                car_ratings.visibility = View.GONE
            } else {
                car_rating_bar.rating = acceptedCars.ratings.toFloat()
                car_ratings.text = String.format("(%s)", acceptedCars.ratings)
            }

        }

        // Features arrive as one comma-separated string, and each known name is mapped to its
        // icon. Splitting does not trim, so "AC, Rear AC" gives "AC" and " Rear AC". Only "AC"
        // matches; names outside the when, including ones with spaces, are dropped silently.
        val featureResponse: ArrayList<FeatureResponse> = arrayListOf()
        val strings: ArrayList<String> = arrayListOf()
        if (acceptedCars.features != null) {
            if (acceptedCars.features!!.contains(",")) {
                strings.addAll(acceptedCars.features!!.split(","))
            } else {
                strings.add(acceptedCars.features!!)
            }

            for (i in strings.indices) {
                when (strings[i]) {
                    "Carrier" -> featureResponse.add(
                        FeatureResponse(
                            strings[i],
                            R.drawable.ic_car_carrier
                        )
                    )
                    "Rear AC" -> featureResponse.add(
                        FeatureResponse(
                            strings[i],
                            R.drawable.ic_rear_ac
                        )
                    )
                    "Water bottle" -> featureResponse.add(
                        FeatureResponse(
                            strings[i],
                            R.drawable.ic_water_bottle
                        )
                    )
                    "Air Bags" -> featureResponse.add(
                        FeatureResponse(
                            strings[i],
                            R.drawable.ic_airbag
                        )
                    )
                    "AC" -> featureResponse.add(FeatureResponse(strings[i], R.drawable.ic_ac_black_icon))
                    "TV Video" -> featureResponse.add(
                        FeatureResponse(
                            strings[i],
                            R.drawable.ic_television
                        )
                    )
                    "News Paper" -> featureResponse.add(
                        FeatureResponse(
                            strings[i],
                            R.drawable.ic_newspaper
                        )
                    )
                    "Free WiFi" -> featureResponse.add(
                        FeatureResponse(
                            strings[i],
                            R.drawable.ic_wifi_signal
                        )
                    )
                    "Music system" -> featureResponse.add(
                        FeatureResponse(
                            strings[i],
                            R.drawable.ic_music_system
                        )
                    )
                }
            }
        } else {
            // With no features string, the specification header and its divider are hidden, and
            // the grid below is still set up with an empty list.
            car_sepcification_tag.visibility = View.GONE
            view_1.visibility = View.GONE
        }
        // This local val shadows the review adapter field; the field still holds the
        // ReviewAdapter.
        val mAdapter = FeatureAdapter(emptyList()) { _, _ -> }
        feature_recycler_view.layoutManager = GridLayoutManager(this, 2)
        feature_recycler_view.adapter = mAdapter
        mAdapter.swapAllItems(featureResponse)

        // %2s and %3s are minimum widths, so a one-character value such as "5" is left-padded to "
        // 5", and longer values print unchanged.
        supplier_information.text =
            String.format(
                "*.No of Passengers Allowed - %s \n *.Car KM Driven - %2s \n *.Car Number - %3s",
                acceptedCars.passengers,
                acceptedCars.kmDriven,
                acceptedCars.carNumber
            )

        car_name.text = String.format("%s %2s", acceptedCars.makeName, acceptedCars.modelName)
        car_band_name.text = acceptedCars.carBandName

        // The pager gets the six image URLs, and the dots indicator is bound only after the
        // adapter is set, so it can count the pages.
        val adapter = CarPagerAdapter(loadImages(), this)
        val mViewPager: ViewPager = car_view_pager
        mViewPager.adapter = adapter
        val dotsIndicator =
            dots_indicator

        dotsIndicator.setViewPager(mViewPager)

        back_arrow.setOnClickListener {
            finish()
        }

        book_car.setOnClickListener {
            // The chosen car and its id are stored before the reason dialog opens, because the
            // request and the later observers read these fields.
            dialog = BookingConfirmationDialog(this, acceptedCars) {

                carId = it.carId.toInt()
                acceptedCarss = it
                showCarReasonDialog()
                dialog.dismiss()
            }
            dialog.showDialog()
        }
    }

    /**
     * Builds six URLs in a fixed order: front, back, left side, right side, interior front,
     * interior back. Each file name is appended to the same base path, and the order is the order
     * of the pager pages.
     */
    private fun loadImages(): List<String> {
        val images = arrayListOf<String>(
        )
        images.add("https://media.ridebook.example/uploads/Car_Photo/car_front/" + acceptedCars.carFrontImage)
        images.add("https://media.ridebook.example/uploads/Car_Photo/car_front/" + acceptedCars.carBackImage)
        images.add("https://media.ridebook.example/uploads/Car_Photo/car_front/" + acceptedCars.carSideLeftImage)
        images.add("https://media.ridebook.example/uploads/Car_Photo/car_front/" + acceptedCars.carSideRightImage)
        images.add("https://media.ridebook.example/uploads/Car_Photo/car_front/" + acceptedCars.carInteriorFrontImage)
        images.add("https://media.ridebook.example/uploads/Car_Photo/car_front/" + acceptedCars.carInteriorBackImage)
        return images

    }

    /**
     * When the session value "booking_success" is "1", the screen closes each time it returns to
     * the foreground, such as on coming back from the confirmation screen.
     */
    override fun onResume() {
        super.onResume()
        sendAnalyticsReport("Car Details Activity")
        if (SessionManager.getInstance(this).getSessionData("booking_success") == "1") {
            finish()
        }
    }

    /**
     * Shows a full-width, cancelable dialog of confirmation reasons, then submits the chosen one
     * with carId and the intent car's bookingId.
     */
    fun showCarReasonDialog() {
        val mDialog = Dialog(this)
        mDialog.setContentView(R.layout.item_confirmation_reason_dialog)
        mDialog.setCancelable(true)
        mDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val confirm = mDialog.findViewById<AppCompatButton>(R.id.positive_button)
        val cancel = mDialog.findViewById<AppCompatButton>(R.id.negative_button)
        val writeReview = mDialog.findViewById<AppCompatEditText>(R.id.write_review)

        val cancellationRecyclerView =
            mDialog.findViewById<RecyclerView>(R.id.cancellation_recycler_view)

        // Tracks the tapped reason only to decide whether free text is required. The request
        // itself takes the reason and id from CancellationAdapter's companion values.
        var cancellationReason = ""

        val adapter = CancellationAdapter(
            emptyList<CancellationReasonResponse>(),
            { _, cancellationReasonResponse ->
                cancellationReason = cancellationReasonResponse.cancellationReason
                // Choosing "Others" shows the text box, and choosing any other reason hides it
                // again.
                if (cancellationReasonResponse.cancellationReason == "Others") {
                    writeReview.visibility = View.VISIBLE
                } else {
                    writeReview.visibility = View.GONE
                }
            })
        cancellationRecyclerView.layoutManager = GridLayoutManager(this, 2)
        cancellationRecyclerView.adapter = adapter

        // Uses whatever reasons have arrived so far; if none have, the grid is empty.
        adapter.swapAllItems(mItemList)

        cancel.setOnClickListener {
            mDialog.dismiss()
        }

        // "Others" with an empty text box only shows a toast and keeps the dialog open. With any
        // other reason, or none tapped, the request is sent straight away.
        confirm.setOnClickListener {
            if (cancellationReason == "Others") {
                if (writeReview.text.toString().isEmpty()) {
                    DeviceUtils.showToastMessage(this, "Please Enter Reason")
                } else {
                    model.submitReasons(
                        SubmitReasonRequest(
                            "GB",
                            acceptedCars.bookingId,
                            CancellationAdapter.cancellationReason,
                            CancellationAdapter.cancellationId, carId
                        )
                    )
                    // The loader stays up until the submit, resend or confirm observers dismiss
                    // it.
                    loader.showProgressBar("Allocating car", "Please wait")
                    mDialog.dismiss()
                }
            } else {
                model.submitReasons(
                    SubmitReasonRequest(
                        "GB",
                        acceptedCars.bookingId,
                        CancellationAdapter.cancellationReason,
                        CancellationAdapter.cancellationId, carId
                    )
                )
                loader.showProgressBar("Allocating car", "Please wait")
                mDialog.dismiss()
            }

        }

        mDialog.create()
        mDialog.show()
    }

    companion object {
        const val EXTRAS = "extras"
        const val VIEW_TYPE = "view_type"
        const val ACCEPTED_CARS = "accepted_cars"
        const val BOOKING_LIST = "booking_list"
        /**
         * Packs the car, view type and booking list into one bundle under EXTRAS, which
         * onInitialized reads back. The list must be an ArrayList at runtime, since the cast
         * throws ClassCastException otherwise.
         */
        fun intent(
            context: Context,
            acceptedCars: CarDetailsResponse,
            viewType: String,
            list: List<AllBookingResponse>
        ): Intent {
            val mIntent = Intent(context, CarDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(ACCEPTED_CARS, acceptedCars)
            bundle.putString(VIEW_TYPE, viewType)
            bundle.putSerializable(BOOKING_LIST, list as ArrayList<AllBookingResponse>)
            mIntent.putExtra(EXTRAS, bundle)
            return mIntent
        }
    }
}
