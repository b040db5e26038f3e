/*
 * Binds one ReviewResponse into a review row. The reviewer's details arrive as a JSON string,
 * which updateItem parses with this holder's own Gson instance on every bind to read the name.
 * Feedback is shown only when non-empty, and the rating string drives both the stars and the
 * bracketed label.
 */
package zalvetra.com.user.feature.booking.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import zalvetra.com.user.R
import zalvetra.com.user.network.response.ReviewResponse
import zalvetra.com.user.network.response.ReviewerInfo

class ReviewViewHolder(inflator: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflator.inflate(R.layout.item_review_layout, parent, false)) {

    private val gson = Gson()
    private val bookerName = itemView.findViewById<AppCompatTextView>(R.id.booker_name)
    private val bookerFeedback = itemView.findViewById<AppCompatTextView>(R.id.booker_feedback)
    private val ratingBar = itemView.findViewById<RatingBar>(R.id.rating_bar)
    private val ratings = itemView.findViewById<AppCompatTextView>(R.id.ratings)

    fun updateItem(reviewResponse: ReviewResponse) {
        val reviewerInfo = gson.fromJson(reviewResponse.reviewerInfo, ReviewerInfo::class.java)

        bookerName.text = reviewerInfo.bookerName

        // Visibility is set in both branches because a recycled row may still show the feedback of
        // an earlier review.
        if (reviewResponse.feedback.isNotEmpty()) {
            bookerFeedback.text = reviewResponse.feedback
            bookerFeedback.visibility = View.VISIBLE
        } else {
            bookerFeedback.visibility = View.GONE
        }

        // "0" is handled without parsing. Any other value goes through toFloat, so "3.5" gives 3.5
        // stars and "(3.5)", while non-numeric text throws NumberFormatException.
        if (reviewResponse.rating == "0") {
            ratingBar.rating = 0F
            ratings.text = String.format("(0)")

        } else {
            ratingBar.rating = reviewResponse.rating.toFloat()

            ratings.text = String.format("(%s)", reviewResponse.rating)
        }


    }
}
