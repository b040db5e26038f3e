/*
 * Binds one car offer from a CarDetailsResponse into a recycled list row. updateItem loads the
 * front photo with Picasso, fills the text fields, and uses string flags to decide whether the
 * rating, gold, favourite and car-number sections are visible. Rows are reused, so each
 * conditional section is set in both branches; no state from an earlier offer carries over. Each
 * bind also restarts a pulsing fade on the confirm text. Several views are public and are not
 * written here, so their content and listeners are left to the caller.
 */
package zalvetra.com.user.feature.booking.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.View
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import zalvetra.com.user.R
import zalvetra.com.user.network.response.CarDetailsResponse
import zalvetra.com.user.utils.DeviceUtils

/**
 * Inflates the row without attaching it to the container, because RecyclerView attaches rows
 * itself.
 */
class CarOfferViewHolder(inflater: LayoutInflater, container: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_layout_car_offers, container, false)) {

    private val carImage = itemView.findViewById<CircleImageView>(R.id.car_image)
    private val carName = itemView.findViewById<AppCompatTextView>(R.id.car_name)
    private val carBandName = itemView.findViewById<AppCompatTextView>(R.id.car_band_name)
    private val carYears = itemView.findViewById<AppCompatTextView>(R.id.car_years)
    val highPriceIcon = itemView.findViewById<AppCompatImageView>(R.id.high_price_icon)
    private val carOwnerName = itemView.findViewById<AppCompatTextView>(R.id.car_owner_name)
    private val vendorName = itemView.findViewById<AppCompatTextView>(R.id.vendor_name)
    private val fuelType = itemView.findViewById<AppCompatTextView>(R.id.fuel_type)
    private val carNumber = itemView.findViewById<AppCompatTextView>(R.id.car_number)
    private val ratingBar = itemView.findViewById<RatingBar>(R.id.rating_bar)
    val ratingBarLayout = itemView.findViewById<ConstraintLayout>(R.id.rating_bar_layout)
    private val carSeats = itemView.findViewById<AppCompatTextView>(R.id.car_seats)
    private val goldMemberLayout = itemView.findViewById<ConstraintLayout>(R.id.gold_member_layout)
    val moreFeatures = itemView.findViewById<AppCompatButton>(R.id.more_features)
    val featureImageOne = itemView.findViewById<AppCompatImageView>(R.id.feature_image_one)
    val featureImageTwo = itemView.findViewById<AppCompatImageView>(R.id.feature_image_two)
    val featureImageThree = itemView.findViewById<AppCompatImageView>(R.id.feature_image_three)
    val featureNameOne = itemView.findViewById<AppCompatTextView>(R.id.feature_name_one)
    val featureNameTwo = itemView.findViewById<AppCompatTextView>(R.id.feature_name_two)
    val featureNameThree = itemView.findViewById<AppCompatTextView>(R.id.feature_name_three)
    private val ratings = itemView.findViewById<AppCompatTextView>(R.id.ratings)
    val carPrice = itemView.findViewById<AppCompatTextView>(R.id.car_price)
    private val tollPermit = itemView.findViewById<AppCompatTextView>(R.id.toll_permit)
    val confirmCar = itemView.findViewById<ConstraintLayout>(R.id.confirm_car)
    private val noReviewsText = itemView.findViewById<AppCompatTextView>(R.id.no_reviews_text)
    val callLayout = itemView.findViewById<ConstraintLayout>(R.id.call_layout)
    private val confirmCarText = itemView.findViewById<AppCompatTextView>(R.id.confirm_car_text)
    private val favouriteImage = itemView.findViewById<AppCompatImageView>(R.id.is_favourite)
    private val layoutRandomNumber = itemView.findViewById<ConstraintLayout>(R.id.layout_random_number)
    private val txtRandomNumber = itemView.findViewById<TextView>(R.id.txt_random_number)
    private val txtCarNumber = itemView.findViewById<TextView>(R.id.txt_car_number)


    fun updateItem(item: CarDetailsResponse) {

        // The image name from the response is appended to a fixed upload path. Picasso loads it
        // asynchronously into the circular view, so binding does not wait for the download.
        Picasso.get().load("https://cars.example/uploads/Car_Photo/car_front/" + item.carFrontImage).into(carImage)

        // %2s pads the model name to at least two characters, so make "Make" with model "X" shows
        // "Make  X".
        carName.text = String.format("%s %2s", item.makeName, item.modelName)
        carBandName.text = item.carBandName
        carYears.text = itemView.context.getString(R.string.no_data_for_years_tag)
        carOwnerName.text = item.firmName
        vendorName.text = item.vendorName
        carNumber.text = item.carNumber
        fuelType.text = item.fuel.toString()

        // An empty rating and a rating of "0" both hide the stars and the number and show the
        // no-reviews text instead.
        if (item.vendorRating.isEmpty()) {
            ratingBar.visibility = View.GONE
            ratings.visibility = View.GONE
            noReviewsText.visibility = View.VISIBLE
        } else if (item.vendorRating == "0") {
            ratingBar.visibility = View.GONE
            ratings.visibility = View.GONE
            noReviewsText.visibility = View.VISIBLE
        } else {
            // toFloat throws NumberFormatException for non-numeric text. A rating of "4.5" gives
            // 4.5 stars and the label "(4.5)".
            ratingBar.rating = item.vendorRating.toFloat()
            ratings.text = String.format("(%s)", item.vendorRating)
            ratingBar.visibility = View.VISIBLE
            ratings.visibility = View.VISIBLE
            noReviewsText.visibility = View.GONE
        }

        // Only the exact string "1" shows the badge. Any other value, including "true" or "01",
        // hides it.
        if (item.isGoldMember == "1") {
            goldMemberLayout.visibility = View.VISIBLE
        } else {
            goldMemberLayout.visibility = View.GONE
        }

        if (item.isFavourite == "1") {
            favouriteImage.visibility = View.VISIBLE
        } else {
            favouriteImage.visibility = View.GONE
        }

        // A toll of "0" shows "@ Actual". Any other value is inserted verbatim, with no number
        // formatting.
        if (item.tollAmount == "0") {
            tollPermit.text = String.format("Approx Toll & Permit charges:- @ Actual")
        } else {
            tollPermit.text = String.format("Approx Toll & Permit charges:- %s", item.tollAmount)
        }

        // The first four characters of the registration date are read as the year. A date shorter
        // than four characters throws StringIndexOutOfBoundsException, and non-digit text throws
        // NumberFormatException.
        if (item.registrationDate.isNotEmpty()) {
            val currentYear = DeviceUtils.getCurrentYear().toInt()
            val carAge = currentYear - item.registrationDate
                    .substring(0, 4).toInt()

            // A registration two years before the current year gives "2 Year(s) old". A
            // registration in the current year, or in a later year, gives a zero or negative age
            // and shows "New Car".
            if (carAge > 0) {
                carYears.text = String.format("%s Year(s) old", carAge)
            } else {
                carYears.text = "New Car"
            }

        } else {
            carYears.text = itemView.context.getString(R.string.no_data_found_tag)
        }

        carSeats.text = item.seats

        // Each bind starts a new animation on the same view, which replaces the one already
        // running.
        animateText(confirmCarText)

        // A null or empty value hides the whole block. Any other string is shown as the car
        // number.
        if (item.random_no != null && item.random_no!="") {
            layoutRandomNumber.visibility = View.VISIBLE
            txtCarNumber.text = "Car Number"
            txtRandomNumber.text = item.random_no
        } else {
            layoutRandomNumber.visibility = View.GONE
        }

    }

    // Fades the view in and out indefinitely.
    private fun animateText(view: View) {
        // Alpha goes from 0 to 1 over 1000 ms after a 20 ms delay. REVERSE then plays it back to
        // 0, so one full pulse takes about two seconds.
        val anim: Animation = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 1000
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        view.startAnimation(anim)
    }
}
