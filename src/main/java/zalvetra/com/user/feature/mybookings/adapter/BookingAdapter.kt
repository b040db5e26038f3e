/*
 * Turns booking records into list rows whose layout depends on a mode string given at
 * construction. The string is compared with the current and previous booking string resources, and
 * any other value gets the live layout. onBindViewHolder sets price text, OTP banners and
 * visibilities for that mode. It then wires each row control to one of the callback lambdas passed
 * to the secondary constructor, handing back the booking id, customer id or the whole record. It
 * also maps the comma separated features string to icons, fills up to three row slots, and opens
 * dialogs for the full feature list, the rating and review, and favourite info.
 */
package zalvetra.com.user.feature.mybookings.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseAdapter
import zalvetra.com.user.feature.booking.adapter.FeatureAdapter
import zalvetra.com.user.feature.mybookings.viewholder.BookingViewHolder
import zalvetra.com.user.network.model.FeatureResponse
import zalvetra.com.user.network.model.PricingArrayAfterRide
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.utils.CustomDialog
import zalvetra.com.user.utils.DeviceUtils
import java.util.Collections
import kotlin.math.roundToInt

/**
 * The primary constructor gives the items and itemClick to BaseAdapter and keeps itemClick for the
 * viewBooking and whole-row handlers; the lateinit callbacks below are set only by the secondary
 * constructor and are read when a row control is clicked.
 */
class BookingAdapter(
    items: List<AllBookingResponse>,
    private val itemClick: (Int, AllBookingResponse) -> Unit
) : BaseAdapter<AllBookingResponse, BookingViewHolder>(items, itemClick) {

    /**
     * Called with the label "completed" and the booking id by the receipt button, or "live" and
     * the booking id by viewBooking outside the current mode.
     */
    private lateinit var openLinks: (String, String) -> Unit
    /**
     * Receives the customer id, "1" or "0" from the like button's checked state, and the booking.
     */
    private lateinit var addToFavorite: (String, String, AllBookingResponse) -> Unit
    /**
     * Fed by the rating dialog with the rating bar's Float as a string (4.5 becomes "4.5"), the
     * review text, the booking and the bound position.
     */
    private lateinit var submitReviewClick: (String, String, AllBookingResponse, Int) -> Unit
    private lateinit var cancelBooking: (String, String) -> Unit
    /**
     * Invoked by the cancel booking button with the booking id first, then the customer id.
     */
    private lateinit var cancellationReason: (String, String) -> Unit
    /**
     * Takes the customer id first and then the booking id, the opposite order from
     * cancellationReason.
     */
    private lateinit var refloatClick: (String, String) -> Unit
    /**
     * Receives the bound position and the booking id from the track driver button.
     */
    private lateinit var trackDriverStatus: (Int, String) -> Unit
    private lateinit var changeProviderCallback: (AllBookingResponse) -> Unit
    private lateinit var showReview: (Int, AllBookingResponse) -> Unit

    /**
     * The mode selector, compared on every bind with the current and previous booking tag strings.
     */
    private var type = ""
    /**
     * Used only to parse the pricing JSON of previous bookings.
     */
    private val gson = Gson()
    private var cancelDialog: CustomDialog? = null

    /**
     * Parameter names differ from some fields: submitReview is stored in submitReviewClick.
     */
    constructor(
        items: List<AllBookingResponse>,
        itemClick: (Int, AllBookingResponse) -> Unit,
        type: String,
        openLinks: (String, String) -> Unit,
        submitReview: (String, String, AllBookingResponse, Int) -> Unit,
        refloatClick: (String, String) -> Unit,
        cancelBooking: (String, String) -> Unit,
        cancellationReason: (String, String) -> Unit,
        addToFavorite: (String, String, AllBookingResponse) -> Unit,
        trackDriverStatus: (Int, String) -> Unit,
        showReview: (Int, AllBookingResponse) -> Unit,
        changeProviderCallback: (AllBookingResponse) -> Unit
    ) : this(items, itemClick) {
        this.type = type
        this.submitReviewClick = submitReview
        this.openLinks = openLinks
        this.addToFavorite = addToFavorite
        this.refloatClick = refloatClick
        this.cancelBooking = cancelBooking
        this.cancellationReason = cancellationReason
        this.trackDriverStatus = trackDriverStatus
        this.showReview = showReview
        this.changeProviderCallback = changeProviderCallback
    }

    /**
     * viewType is ignored, so every row uses the same BookingViewHolder layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BookingViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return BookingViewHolder(layoutInflater, parent)
    }

    /**
     * Left empty; clicks for this adapter are wired in onBindViewHolder instead.
     */
    override fun onItemClick(
        item: AllBookingResponse,
        pos: Int,
        holder: BookingViewHolder
    ) {
    }

    /**
     * Binding runs in three stages: mode-specific content, click listeners, then feature icons.
     * Each listener captures the bind-time position and looks up the item only when clicked.
     */
    override fun onBindViewHolder(holder: BookingViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Several views here are only ever made visible, such as tripOtp and liveTag, and are not
        // reset. Keeping holders out of the recycled pool stops a reused holder from carrying an
        // earlier booking's state.
        holder.setIsRecyclable(false)
        holder.updateItem(getItem(position))
        // Current mode: the provider section is hidden and the row reflects ride progress.
        if (type == holder.itemView.context.getString(R.string.current_booking_tag)) {
            holder.providerLayout.visibility = View.GONE
            // Status "1" shows the animated started-from-garage banner and hides toll permits. Any
            // other status shows toll permits.
            if (getItem(position).rideStatus == "1") {
                holder.startedFromGarage.visibility = View.VISIBLE
                holder.tollPermitLayout.visibility = View.GONE
                DeviceUtils.animateText(holder.startedFroGarage)
            } else {
                holder.tollPermitLayout.visibility = View.VISIBLE
            }
            // Status "2" with a start OTP such as "4821" shows "4821 Ride Start Otp". It also
            // hides the garage banner and shows toll permits again.
            if (getItem(position).rideStatus == "2" && getItem(position).rideStartOtp.isNotEmpty()) {
                holder.tripOtp.visibility = View.VISIBLE
                holder.tripOtp.text =
                    String.format("%s Ride Start Otp", getItem(position).rideStartOtp)
                DeviceUtils.animateText(holder.tripOtp)
                holder.startedFromGarage.visibility = View.GONE
                holder.tollPermitLayout.visibility = View.VISIBLE
            }
            // A carId of "0" swaps the car card for the refloat card that holds the resend offer
            // button.
            if (getItem(position).carId == "0") {
                holder.cardView.visibility = View.GONE
                holder.refloatCardView.visibility = View.VISIBLE
            } else {
                holder.cardView.visibility = View.VISIBLE
                holder.refloatCardView.visibility = View.GONE
            }
            holder.ratingBar.visibility = View.GONE
            holder.ratingsText.visibility = View.GONE
            // In this mode totalPayment is shown as it arrives, without rounding.
            holder.carPrice.text = String.format("₹ %s", getItem(position).totalPayment)
            holder.ratingLayout.visibility = View.GONE
            // The button is labelled as a receipt, but its click handler below calls itemClick in
            // this mode.
            holder.viewBooking.text = holder.itemView.context.getString(R.string.view_receipt_tag)
        } else if (type == holder.itemView.context.getString(R.string.previous_booking_tag)) {
            // Previous mode: the price comes from this parsed pricing JSON, not from the record's
            // totalPayment field.
            val pricingArrayAfterRide: PricingArrayAfterRide = gson.fromJson(
                getItem(position).pricingArrayAfterRide,
                PricingArrayAfterRide::class.java
            )
            // The total is parsed as a Double and rounded. "1249.5" shows as ₹ 1250, and "1249.4"
            // as ₹ 1249.
            holder.carPrice.text =
                String.format("₹ %s", pricingArrayAfterRide.totalPayment.toDouble().roundToInt())
            // Three cases. Null shows an empty bar and "(0.0)". A non-empty, non-zero value such
            // as "4.0" fills the bar, shows "(4.0)" and marks the review as submitted. An empty
            // string or "0" leaves these views as the layout has them.
            if (getItem(position).userRating != null) {
                if (getItem(position).userRating!!.isNotEmpty() && getItem(position).userRating!!.toDouble() != 0.0) {
                    holder.userRatingBar.rating = getItem(position).userRating!!.toFloat()
                    holder.userRatingText.text =
                        String.format("(%s)", getItem(position).userRating)
                    holder.rateExpirenceText.text =
                        String.format("%s", "Review Submitted")
                }
            } else {
                holder.userRatingBar.rating = 0f
                holder.userRatingText.text = String.format("(%s)", "0.0")
            }
            holder.ratingBar.visibility = View.GONE
            holder.ratingsText.visibility = View.GONE
            holder.tollPermitLayout.visibility = View.GONE
            holder.ratingLayout.visibility = View.VISIBLE
            holder.addFavoriteCardView.visibility = View.VISIBLE
            // Only the exact string "1" checks the like button.
            holder.userLikeButton.isChecked = getItem(position).isFavourite == "1"
        } else {
            // Live mode: a non-empty end OTP, for example "7305", shows as "7305 Ride End Otp".
            if (getItem(position).rideEndOtp.isNotEmpty()) {
                holder.tripOtp.visibility = View.VISIBLE
                holder.tripOtp.text = String.format("%s Ride End Otp", getItem(position).rideEndOtp)
                DeviceUtils.animateText(holder.tripOtp)
            }
            holder.carPrice.text = String.format("₹ %s", getItem(position).totalPayment)
            holder.liveTag.visibility = View.VISIBLE
            holder.tollPermitLayout.visibility = View.VISIBLE
            holder.ratingLayout.visibility = View.GONE
            holder.addFavoriteCardView.visibility = View.VISIBLE
            holder.userLikeButton.isChecked = getItem(position).isFavourite == "1"
            // In this mode viewBooking opens the "live" link rather than calling itemClick.
            holder.viewBooking.text = holder.itemView.context.getString(R.string.track_tag)
        }

        holder.changeProviderButton.setOnClickListener {
            changeProviderCallback(getItem(position))
        }

        holder.trackDriverStatus.setOnClickListener {
            trackDriverStatus(position, getItem(position).bookingId)
        }

        holder.userLikeButton.setOnClickListener {
            // The checked state is read when the click arrives, so the callback gets the button's
            // state at that moment as "1" or "0".
            val isFav = if (holder.userLikeButton.isChecked) "1" else "0"
            addToFavorite(getItem(position).customerId, isFav, getItem(position))
        }

        // This dialog only informs the user and has a single OK button that closes it.
        holder.favoriteInfo.setOnClickListener {
            showAddFavoriteDialog(holder.itemView.context)
        }

        holder.cancelBooking.setOnClickListener {
            cancellationReason(getItem(position).bookingId, getItem(position).customerId)
        }

        holder.viewReceipt.setOnClickListener {
            openLinks("completed", getItem(position).bookingId)
        }

        // The same button calls itemClick in current mode and opens the live link in every other
        // mode.
        holder.viewBooking.setOnClickListener {
            if (type == holder.itemView.context.getString(R.string.current_booking_tag)) {
                itemClick(position, getItem(position))
            } else {
                openLinks("live", getItem(position).bookingId)
            }
        }

        holder.itemView.setOnClickListener {
            itemClick(position, getItem(position))
        }

        holder.resendOfferButton.setOnClickListener {
            refloatClick(
                getItem(position).customerId,
                getItem(position).bookingId
            )
        }

        holder.ratingLayout.setOnClickListener {
            // Null, empty or a zero value count as not yet reviewed. In that case the dialog
            // opens editable; otherwise it is read-only.
            val userRating = getItem(position).userRating
            // For example, "0.0" gives false and an editable dialog, while "3.5" gives true and a
            // read-only one.
            val isReview = userRating != null && userRating.isNotEmpty() && userRating.toDouble() != 0.0
            showRatingDialog(
                holder.itemView.context,
                getItem(position),
                position,
                isReview
            )
        }

        // featureList holds only names that matched an icon. features holds the raw names after
        // splitting.
        val featureList: MutableList<FeatureResponse> = ArrayList()
        val features: MutableList<String> = ArrayList()

        // Map the comma separated feature names to their icons
        if (getItem(position).features != null) {
            // Names are matched exactly after a plain comma split, so "Carrier, AC" yields
            // "Carrier" and " AC". The leading space means " AC" finds no icon.
            if (getItem(position).features!!.contains(",")) {
                val list = getItem(position).features!!.split(",")
                features.addAll(list)
            } else {
                features.add(getItem(position).features!!)
            }

            for (i in features.indices) {
                // Unknown names are skipped and input order is kept, so featureList can be shorter
                // than features.
                when (features[i]) {
                    "Carrier" -> {
                        featureList.add(
                            FeatureResponse(
                                features[i], R.drawable.ic_car_carrier
                            )
                        )
                    }

                    "Rear AC" -> {
                        featureList.add(
                            FeatureResponse(
                                features[i], R.drawable.ic_rear_ac
                            )
                        )
                    }

                    "Water bottle" -> {
                        featureList.add(
                            FeatureResponse(
                                features[i], R.drawable.ic_water_bottle
                            )
                        )
                    }

                    "Air Bags" -> {
                        featureList.add(
                            FeatureResponse(
                                features[i], R.drawable.ic_airbag
                            )
                        )
                    }

                    "AC" -> {
                        featureList.add(
                            FeatureResponse(
                                features[i], R.drawable.ic_ac_black_icon
                            )
                        )
                    }

                    "TV Video" -> {
                        featureList.add(
                            FeatureResponse(
                                features[i], R.drawable.ic_television
                            )
                        )
                    }

                    "News Paper" -> {
                        featureList.add(
                            FeatureResponse(
                                features[i], R.drawable.ic_newspaper
                            )
                        )
                    }

                    "Free WiFi" -> {
                        featureList.add(
                            FeatureResponse(
                                features[i], R.drawable.ic_wifi_signal
                            )
                        )
                    }

                    "Music system" -> {
                        featureList.add(
                            FeatureResponse(
                                features[i], R.drawable.ic_music_system
                            )
                        )
                    }
                }
            }
        }
        // Only the first three mapped features go into the row slots. A list of five fills three
        // slots, and all five appear only in the more-features dialog.
        when (featureList.size) {
            3 -> {
                holder.featureImageOne.setImageResource(featureList[0].featureImage)
                holder.featureNameOne.text = featureList[0].featureName
                holder.featureImageTwo.setImageResource(featureList[1].featureImage)
                holder.featureNameTwo.text = featureList[1].featureName
                holder.featureImageThree.setImageResource(featureList[2].featureImage)
                holder.featureNameThree.text = featureList[2].featureName
            }

            2 -> {
                holder.featureImageOne.setImageResource(featureList[0].featureImage)
                holder.featureNameOne.text = featureList[0].featureName
                holder.featureImageTwo.setImageResource(featureList[1].featureImage)
                holder.featureNameTwo.text = featureList[1].featureName
            }

            1 -> {
                holder.featureImageOne.setImageResource(featureList[0].featureImage)
                holder.featureNameOne.text = featureList[0].featureName
            }

            // With no mapped features, every slot and the more button are hidden. With one or two,
            // the unused slots keep whatever the layout shows.
            0 -> {
                holder.moreFeatures.visibility = View.GONE
                holder.featureImageOne.visibility = View.GONE
                holder.featureImageTwo.visibility = View.GONE
                holder.featureImageThree.visibility = View.GONE
                holder.featureNameOne.visibility = View.GONE
                holder.featureNameTwo.visibility = View.GONE
                holder.featureNameThree.visibility = View.GONE
            }

            else -> {
                holder.featureImageOne.setImageResource(featureList[0].featureImage)
                holder.featureNameOne.text = featureList[0].featureName
                holder.featureImageTwo.setImageResource(featureList[1].featureImage)
                holder.featureNameTwo.text = featureList[1].featureName
                holder.featureImageThree.setImageResource(featureList[2].featureImage)
                holder.featureNameThree.text = featureList[2].featureName
            }
        }
        // The dialog receives the full mapped list built during this bind, not just the three
        // shown on the row.
        holder.moreFeatures.setOnClickListener {
            showMoreFeaturesDialog(holder.itemView.context, featureList)
        }
    }

    /**
     * Shows the mapped features in a two-column grid. The adapter is created empty and filled
     * through swapAllItems.
     */
    private fun showMoreFeaturesDialog(context: Context, featureList: MutableList<FeatureResponse>) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.item_features_dialog)
        val window = dialog.window
        // The width fills the screen, and the transparent window background lets the layout's own
        // background shape show.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val closeDialog = dialog.findViewById<AppCompatImageView>(R.id.close_dialog)
        val recyclerView: RecyclerView = dialog.findViewById(R.id.feature_recycler_view)
        // The click callback does nothing, so feature items in the dialog only display.
        val featureAdapter = FeatureAdapter(Collections.emptyList()) { _, _ -> }
        closeDialog.setOnClickListener {
            dialog.dismiss()
        }
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = featureAdapter
        featureAdapter.swapAllItems(featureList)
        dialog.create()
        dialog.show()
    }

    /**
     * The dialog is editable unless isReview is true. In that case submit is hidden, the text box
     * is disabled and the bar becomes an indicator.
     */
    private fun showRatingDialog(context: Context, item: AllBookingResponse, position: Int, isReview: Boolean) {
        val ratingDialog = Dialog(context)
        ratingDialog.setContentView(R.layout.item_rating_layout)
        val window = ratingDialog.window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val ratingBar: AppCompatRatingBar = ratingDialog.findViewById(R.id.rating_bar)
        val writeReview: AppCompatEditText = ratingDialog.findViewById(R.id.write_review)
        val closeDialog = ratingDialog.findViewById<AppCompatImageView>(R.id.close_dialog)
        val rateYourRideTag = ratingDialog.findViewById<AppCompatTextView>(R.id.rate_your_ride_tag)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val submitReview = ratingDialog.findViewById<AppCompatButton>(R.id.submit_review)
        if (isReview) {
            submitReview.visibility = View.GONE
            writeReview.isEnabled = false
            rateYourRideTag.text = context.getString(R.string.view_rating_tag)
            ratingBar.setIsIndicator(true)
        }
        // The stored rating and feedback are pre-filled in both modes, so an editable dialog
        // starts from the earlier values.
        if (item.userRating != null && item.userRating!!.isNotEmpty()) {
            ratingBar.rating = item.userRating!!.toFloat()
        }
        if (item.userFeedback != null && item.userFeedback!!.isNotEmpty()) {
            writeReview.setText(item.userFeedback)
        }
        // Submitting passes the bar's value as text, for example 3.0f becomes "3.0", and closes
        // the dialog. The review callback is the only route for the result.
        submitReview.setOnClickListener {
            submitReviewClick(ratingBar.rating.toString(), writeReview.text.toString(), item, position)
            ratingDialog.dismiss()
        }
        closeDialog.setOnClickListener {
            ratingDialog.dismiss()
        }
        ratingDialog.create()
        ratingDialog.show()
    }

    /**
     * A plain info dialog that takes no booking data and sends no callback.
     */
    private fun showAddFavoriteDialog(context: Context) {
        val addFavoriteDialog = Dialog(context)
        addFavoriteDialog.setContentView(R.layout.item_add_favorite_dialog)
        val window = addFavoriteDialog.window
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val ok = addFavoriteDialog.findViewById<AppCompatButton>(R.id.ok_button)
        ok.setOnClickListener {
            addFavoriteDialog.dismiss()
        }
        addFavoriteDialog.create()
        addFavoriteDialog.show()
    }
}
