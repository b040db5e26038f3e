/*
 * Binds one booking row in a RecyclerView list. The constructor inflates the booking item layout,
 * and the init block looks up each child view once, so updateItem can fill them on every bind
 * without further lookups. updateItem takes an AllBookingResponse and writes the car, route, date,
 * toll, pickup and rating text. It also loads the car photo with Picasso and sets a listener on
 * the arrow toggle that collapses or expands the inner details. Many views are public and are not
 * touched by updateItem, so code holding the holder can set their state.
 */
package zalvetra.com.user.feature.mybookings.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import zalvetra.com.user.R
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.utils.DeviceUtils
import java.util.Locale

/**
 * Inflates with attachToRoot false because RecyclerView attaches the row view itself.
 */
class BookingViewHolder(inflater: LayoutInflater, parentViewGroup: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_booking, parentViewGroup, false)) {

    /**
     * Holds the booking most recently passed to updateItem; it is replaced on every bind.
     */
    private var mBookingResponse: AllBookingResponse? = null
    /**
     * Public views are only looked up here, and updateItem never changes their content or
     * visibility.
     */
    val addFavoriteCardView: CardView
    val providerLayout: ConstraintLayout
    val trackDriverStatus: AppCompatButton
    val ratingLayout: ConstraintLayout
    val startedFromGarage: ConstraintLayout
    val carPrice: AppCompatTextView
    val userLikeButton: AppCompatToggleButton
    val changeProviderButton: AppCompatButton
    val ratingBar: AppCompatRatingBar
    val userRatingBar: AppCompatRatingBar
    val featureImageOne: AppCompatImageView

    val featureImageTwo: AppCompatImageView
    val featureImageThree: AppCompatImageView
    val featureNameOne: AppCompatTextView
    val featureNameTwo: AppCompatTextView
    val featureNameThree: AppCompatTextView
    private val carImage: CircleImageView
    private val carName: AppCompatTextView
    private val travelType: AppCompatTextView
    private val toggleArrow: AppCompatToggleButton
    private val fromDate: AppCompatTextView
    private val carInfo: AppCompatTextView
    private val fromLocation: AppCompatTextView
    private val carOwnerName: AppCompatTextView
    private val pickupTime: AppCompatTextView
    private val tollPermit: AppCompatTextView
    private val innerCarBandName: AppCompatTextView
    private val bookingRefNo: AppCompatTextView


    private val innerLayout: ConstraintLayout
    val cardView: CardView
    val refloatCardView: CardView
    val favoriteInfo: AppCompatImageView
    val moreFeatures: AppCompatButton
    val viewBooking:AppCompatButton
    val cancelBooking: AppCompatTextView
    val viewReceipt: AppCompatButton
    val resendOfferButton: AppCompatButton
    val rateExpirenceText: AppCompatTextView
    val userRatingText: AppCompatTextView
    val ratingsText: AppCompatTextView
    val startedFromGarageText: AppCompatTextView
    /**
     * Bound to the same view id as startedFromGarageText, so both fields refer to one view.
     */
    val startedFroGarage: AppCompatTextView
    val liveTag: AppCompatTextView
    val tripOtp: AppCompatTextView
    val tollPermitLayout: ConstraintLayout
    /**
     * All lookups happen once per holder, so a recycled holder reuses these references across
     * binds.
     */
    init {
        carImage = itemView.findViewById(R.id.car_image)
        carName = itemView.findViewById(R.id.car_name)
        providerLayout = itemView.findViewById(R.id.change_provider_layout)
        changeProviderButton = itemView.findViewById(R.id.change_provider_button)
        travelType = itemView.findViewById(R.id.travel_type)
        toggleArrow = itemView.findViewById(R.id.toggle)
        fromDate = itemView.findViewById(R.id.from_date)
        carInfo = itemView.findViewById(R.id.car_info)
        ratingLayout = itemView.findViewById(R.id.rating_expirence_layout)
        tollPermitLayout = itemView.findViewById(R.id.toll_permit_layout)
        fromLocation = itemView.findViewById(R.id.from_location)
        carOwnerName = itemView.findViewById(R.id.car_owner_name)
        pickupTime = itemView.findViewById(R.id.pick_up_time)
        carPrice = itemView.findViewById(R.id.car_price)
        tollPermit = itemView.findViewById(R.id.toll_permit_car)
        innerCarBandName = itemView.findViewById(R.id.inner_car_band_name)
        startedFroGarage  = itemView.findViewById(R.id.driver_started_text)
        tripOtp  = itemView.findViewById(R.id.trip_otp)
        bookingRefNo = itemView.findViewById(R.id.booking_ref_no)
        moreFeatures = itemView.findViewById(R.id.more_features)
        featureImageOne = itemView.findViewById(R.id.feature_image_one)
        featureImageTwo = itemView.findViewById(R.id.feature_image_two)
        featureImageThree = itemView.findViewById(R.id.feature_image_three)
        featureNameOne = itemView.findViewById(R.id.feature_name_one)
        featureNameTwo = itemView.findViewById(R.id.feature_name_two)
        featureNameThree = itemView.findViewById(R.id.feature_name_three)
        viewBooking = itemView.findViewById(R.id.view_booking)
        viewReceipt = itemView.findViewById(R.id.view_receipt_button)
        rateExpirenceText = itemView.findViewById(R.id.rate_expirence)
        userRatingBar = itemView.findViewById(R.id.user_rating_bar)
        userRatingText = itemView.findViewById(R.id.user_rating_text)
        liveTag = itemView.findViewById(R.id.live_tag)
        startedFromGarage = itemView.findViewById(R.id.driver_started_from_garage)
        trackDriverStatus = itemView.findViewById(R.id.track_driver_status)
        innerLayout = itemView.findViewById(R.id.inner_layout)
        refloatCardView =  itemView.findViewById(R.id.refloat_card_view)
        cardView = itemView.findViewById(R.id.card_view)
        startedFromGarageText = itemView.findViewById(R.id.driver_started_text)
        resendOfferButton = itemView.findViewById(R.id.resend_offer_button)
        ratingBar = itemView.findViewById(R.id.rating_bar)
        ratingsText = itemView.findViewById(R.id.rating_text)
        cancelBooking  = itemView.findViewById(R.id.cancel_booking)
        favoriteInfo = itemView.findViewById(R.id.favorite_info)
        addFavoriteCardView = itemView.findViewById(R.id.add_favorites_card_view)
        userLikeButton = itemView.findViewById(R.id.user_like_button)
    }

    /**
     * Must run on the main thread since it sets view text and listeners; each call overwrites
     * every field it touches, so nothing from a previous booking leaks into those views.
     */
    fun updateItem(bookingBand: AllBookingResponse) {
        mBookingResponse = bookingBand
        // %2s pads values shorter than two characters, e.g. make "Honda" and model "X" give "Honda
        // X".
        carName.text = String.format("%s %2s", bookingBand.carMakeName, bookingBand.carModelName)
        innerCarBandName.text = bookingBand.carBandName
        carInfo.text = String.format("%s %2s", bookingBand.carMakeName, bookingBand.carModelName)
        // The image path is a fixed base path plus frontCarImage, and Picasso loads it into
        // carImage asynchronously.
        Picasso.get().load("https://carphotos.example/uploads/Car_Photo/car_front/" + bookingBand.frontCarImage).into(carImage)
        travelType.text = String.format("%s Travel", bookingBand.travelType)
        carOwnerName.text = bookingBand.firName

        // Comparison is case-insensitive, so "Outstation" and "OUTSTATION" both take this branch.
        if (bookingBand.travelType.toLowerCase(Locale.getDefault()) == "outstation") {
            // Expects route to hold at least one "|": part 0 is the start address and part 1 is
            // the end address.
            val fromLocationData = bookingBand.route.split("|")
            var fromSplit: Array<String>
            fromSplit = fromLocationData[0].split(",").toTypedArray()
            var fromCity = ""
            // Only addresses with five or more comma parts are shortened; shorter ones are used
            // whole except for a removed ", India".
            if (fromSplit.size >= 5) {
                fromSplit = fromLocationData[0].split(",").toTypedArray()
                // Starts one before the last part, which is typically the country. For "12, MG
                // Road, Bengaluru, Karnataka, 560001, India" it visits " 560001" (skipped), "
                // Karnataka", " Bengaluru" and gives " Bengaluru , Karnataka ,".
                val start = fromSplit.size - 2
                var j = 0
                for (i in start downTo 0) {
                    if (j < 3) { // Look at up to three parts before the last one, skipping numeric ones
                        // The digit test uses the trimmed part, but the untrimmed part is added.
                        // Skipped numeric parts still count toward the three, so a postcode uses
                        // one of them.
                        if (!TextUtils.isDigitsOnly(fromSplit[i].trim { it <= ' ' })) fromCity = fromSplit[i] + " ," + fromCity
                        j += 1
                    }
                }
            } else {
                // replace removes every ", India" occurrence, not just a trailing one.
                fromCity = fromLocationData[0].replace(", India", "")
            }

            var toSplit: Array<String>
            toSplit = fromLocationData[1].split(",").toTypedArray()
            var toCity = ""
            // Same shortening as the start address, applied to the end address.
            if (toSplit.size >= 5) {
                val location = "location" + fromLocationData[1]
                print(location)
                toSplit = fromLocationData[1].split(",").toTypedArray()
                val start = toSplit.size - 2
                var j = 0
                for (i in start downTo 0) {
                    if (j < 3) { // Look at up to three parts before the last one, skipping numeric ones

                        if (!TextUtils.isDigitsOnly(toSplit[i].trim { it <= ' ' })) toCity =
                            toSplit[i] + " ," + toCity
                        j += 1
                    }
                }
            } else {
                toCity = fromLocationData[1].replace(", India", "")
            }
            // Shows the shortened start and end separated by " | ".
            fromLocation.text = String.format("%s | %2s", fromCity, toCity)

        } else {
            // Non-outstation routes are shown unchanged.
            fromLocation.text = String.format("%s", bookingBand.route)

        }
        bookingRefNo.text = String.format("Ref No(#) - %s", bookingBand.bookingRefNo)

        // Only the exact string "0" counts as no fixed toll; "0.0" or an empty value goes to the
        // else branch and is shown after the rupee sign.
        if (bookingBand.tollAmount == "0" ) {
            tollPermit.text = "Toll - @ Actual"
        } else {
            tollPermit.text = String.format("Toll - ₹ %s", bookingBand.tollAmount)
        }
        // Both timestamps go through the same DeviceUtils conversion and are joined with " to ".
        fromDate.text = String.format("%s to %2s", DeviceUtils.convertTimestampToDate(bookingBand.fromDate),
                DeviceUtils.convertTimestampToDate(bookingBand.toDate))

        pickupTime.text = String.format("Pick-up time :- %s", bookingBand.pickupTime)


        // Null or empty ratings show zero stars and "( 0 )" instead of being parsed.
        if (bookingBand.vendorRating.isNullOrEmpty()) {
            ratingBar.rating = 0.0F
            ratingsText.text = String.format("( 0 )")
        } else {
            // The non-empty rating must parse as a float, e.g. "4.5" fills four and a half stars,
            // and the raw string is echoed in brackets.
            ratingBar.rating = bookingBand.vendorRating!!.toFloat()
            ratingsText.text = String.format("(%s)", bookingBand.vendorRating)
        }

        // A new listener replaces the previous one on each bind, and it captures this holder's own
        // views.
        toggleArrow.setOnClickListener(
                object :View.OnClickListener {
                    override fun onClick(v: View?) {
                        // CompoundButton flips isChecked before onClick runs, so checked here
                        // means the user just collapsed the row; reassigning the same value has no
                        // effect.
                        if (toggleArrow.isChecked) {
                            toggleArrow.isChecked = true
                            // Collapsing hides the inner details and the reference number
                            // together.
                            innerLayout.visibility = View.GONE
                            bookingRefNo.visibility = View.GONE
                        } else {
                            toggleArrow.isChecked = false
                            // Expanding shows both again. updateItem does not reset this
                            // visibility, so a recycled row keeps its last collapsed or expanded
                            // state along with the toggle.
                            innerLayout.visibility = View.VISIBLE
                            bookingRefNo.visibility = View.VISIBLE
                        }
                    }
                }
        )

    }

}
