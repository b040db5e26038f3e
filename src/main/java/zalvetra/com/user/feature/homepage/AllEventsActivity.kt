/*
 * Lists the events handed in through the launching intent and routes a tapped event by its type
 * and screen code. Routing can open another activity, swap a fragment into frame_layout, or start
 * a review flow. In that flow, handleEventsData asks for booking info, the allBookingsLiveData
 * observer opens the rating dialog, and submitting it calls submitReview. The submitReviewLiveData
 * observer then offers a share dialog. The fields view and ratings carry the submitted dialog
 * layout and rating across that asynchronous gap.
 */
package zalvetra.com.user.feature.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.replaceFragment
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.feature.help.HelpFragment
import zalvetra.com.user.feature.homepage.adapter.AllEventsAdapter
import zalvetra.com.user.feature.mybookings.MyBookingsFragment
import zalvetra.com.user.feature.myoffers.MyOfferFragment
import zalvetra.com.user.feature.profile.myprofile.MyProfileActivity
import zalvetra.com.user.feature.profile.refferal.ReferralActivity
import zalvetra.com.user.network.request.BookingInfoRequest
import zalvetra.com.user.network.request.ExpireDynamicRequest
import zalvetra.com.user.network.request.FeedbackRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.EventsResponse
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

@Content(R.layout.activity_all_events)
class AllEventsActivity : BaseActivity<BookingViewModel>() {

  /**
   * Filled once in onInitialized from the intent extras, then handed to the adapter.
   */
  private var mList: ArrayList<EventsResponse> = arrayListOf()
  private lateinit var loader: Loading
  /**
   * Set to the review dialog's root layout when a review is submitted, and read later as the view
   * to share.
   */
  private lateinit var view: ConstraintLayout
  /**
   * Holds the last submitted rating. It stays 0 until a review is submitted, so the share check
   * below fails before then.
   */
  private var ratings = 0f

  companion object {
    const val EVENT_OBJ = "event_obj"
    const val BUNDLE_EXTRA = "bundle_extra"

    /**
     * Wraps the list in a Bundle under EVENT_OBJ, stored under BUNDLE_EXTRA, which onInitialized
     * unpacks. The cast throws ClassCastException unless the runtime list is Serializable, such as
     * an ArrayList.
     */
    fun intent(context: Context, items: List<EventsResponse>) : Intent {
      return Intent(context, AllEventsActivity::class.java).apply {
        val bundle = Bundle()
        bundle.putSerializable(EVENT_OBJ, items as Serializable)
        putExtra(BUNDLE_EXTRA, bundle)
      }
    }
  }

  override fun inject(component: ActivityComponent) {
    component.inject(this)
  }

  override fun onInitialized(bundle: Bundle?) {
    // Handles the reply to getBookingInfo from the "2" case. Only the first booking is shown, and
    // an empty success list makes the index fail.
    model.allBookingsLiveData.observe(this) {
      loader.dismiss()
      if (it.isSuccess){
        val item = it.data!![0]
        showReviewDialog(item)
      }
    }

    // Offers sharing only on a successful submit rated 4 or more. For example, 4.5 shows the share
    // dialog and 3.5 does not.
    model.submitReviewLiveData.observe(this) {
      loader.dismiss()
      if (it.isSuccess && ratings >= 4)
        showShareDialog(ratings, view)
    }

    loader = Loading(this)

    findViewById<AppCompatTextView>(R.id.toolbar_title).text = getString(R.string.all_events_tag)
    findViewById<AppCompatImageView>(R.id.back_arrow).setOnClickListener {
      finish()
    }

    // Without the bundle extra, mList stays empty and the list shows nothing.
    intent?.getBundleExtra(BUNDLE_EXTRA)?.run {
      mList.addAll(getSerializable(EVENT_OBJ) as List<EventsResponse>)
    }

    // The adapter starts empty and gets mList through swapAllItems once it is attached.
    val adapter = AllEventsAdapter(Collections.emptyList()) { _, item ->
      handleEventsData(item)
    }

    findViewById<RecyclerView>(R.id.event_recycler_view).layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.event_recycler_view).adapter = adapter
    adapter.swapAllItems(mList)
  }

  private fun handleEventsData(item: EventsResponse) {
    // Type "2" opens the event screen and type "1" dispatches on screeName. Any other type, or an
    // unmatched screeName, does nothing.
    if (item.eventType == "2") {
      startActivity(EventActivity.intent(this, item))
    } else if (item.eventType == "1") {
      when (item.screeName) {

        "1"  -> {//my bookings
          // Marks the event expired before showing bookings. Fragment cases hide home_toolbar, and
          // nothing in this class shows it again.
          model.expireDynamicData(ExpireDynamicRequest("GB", item.id))
          replaceFragment(R.id.frame_layout, MyBookingsFragment())
          findViewById<View>(R.id.home_toolbar).visibility = View.GONE
        }

        "2"  -> {//submit review
          // The reply arrives in the allBookingsLiveData observer, which dismisses this loader and
          // opens the review dialog.
          model.expireDynamicData(ExpireDynamicRequest("GB", item.id))
          loader.showProgressBar("Loading your review",  "Please wait")
          model.getBookingInfo(BookingInfoRequest("GB", item.bookingId))
        }

        "3"  -> {//profile
          startActivity(Intent(this, MyProfileActivity::class.java))
        }

        "4"  -> {//my offers
          replaceFragment(R.id.frame_layout, MyOfferFragment())
          findViewById<View>(R.id.home_toolbar).visibility = View.GONE
        }

        "5"  -> {//help and support
          replaceFragment(R.id.frame_layout, HelpFragment.instance("Rate"))
          findViewById<View>(R.id.home_toolbar).visibility = View.GONE
        }
        "6"  ->//offer a car
          startActivity(Intent(this, CarsOfferedActivity::class.java))
        "7"  ->
          startActivity(Intent(this, ReferralActivity::class.java))
      }
    }
  }

  private fun showReviewDialog(item: AllBookingResponse) {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.item_review_dialog)
    dialog.setCancelable(false)
    // A non-cancelable dialog whose window is widened to full width with a transparent background,
    // so the layout draws its own frame.
    val window: Window = dialog.window!!
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT)
    window.setBackgroundDrawableResource(android.R.color.transparent)

    val bookingRef = dialog.findViewById<AppCompatTextView>(R.id.booking_ref_no)
    val location = dialog.findViewById<AppCompatTextView>(R.id.location)
    val date = dialog.findViewById<AppCompatTextView>(R.id.date)
    val layout = dialog.findViewById<ConstraintLayout>(R.id.view)
    val ratingBar = dialog.findViewById<AppCompatRatingBar>(R.id.rating_bar)
    val writeRev = dialog.findViewById<AppCompatEditText>(R.id.write_review)
    val positiveMessage = dialog.findViewById<AppCompatButton>(R.id.positive_button)
    val negativeMessage = dialog.findViewById<AppCompatButton>(R.id.negative_button)

    bookingRef.text = String.format("Booking Ref(#) - %s", item.bookingRefNo)
    // %2s right-pads short values to two characters, so "A" becomes " A", while longer values pass
    // unchanged.
    location.text = String.format("%s-%2s", item.pickupLocation, item.toCity)
    date.text = String.format("%s-%2s", item.fromDate, item.toDate)

    positiveMessage.setOnClickListener {
      // A zero rating shows a toast and leaves the dialog open.
      if (ratingBar.rating == 0f) {
        DeviceUtils.showToastMessage(this@AllEventsActivity, getString(R.string.ratings_tag))
      } else {
        model.submitReview(
            FeedbackRequest(
                "GB",
                item.bookingId,
                ratingBar.rating.toString(),
                item.carId.toString(),
                writeRev.text.toString()
            ))
        // Stores the layout and rating before the asynchronous reply so the submitReviewLiveData
        // observer can use them.
        view = layout
        ratings = ratingBar.rating
        loader.showProgressBar("Submitting Review", "Please wait")
        dialog.dismiss()
      }
    }
    // Closing without submitting makes no request, so no share dialog follows.
    negativeMessage.setOnClickListener {
      dialog.dismiss()
    }
    dialog.create()
    dialog.show()
  }

  private fun showShareDialog(rating: Float, shareView: View) {
    val dialog = Dialog(this)
    dialog.setContentView(R.layout.dialog_share_on_fb)
    dialog.setCancelable(false)
    val window: Window = dialog.window!!
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT)
    window.setBackgroundDrawableResource(android.R.color.transparent)

    val ratingBar = dialog.findViewById<AppCompatRatingBar>(R.id.rating_bar)
    val positiveMessage = dialog.findViewById<AppCompatButton>(R.id.positive_button)
    val negativeMessage = dialog.findViewById<AppCompatButton>(R.id.negative_button)

    // Shows the rating that was just submitted, read from the ratings field via the observer.
    ratingBar.rating = rating

    positiveMessage.setOnClickListener {
      dialog.dismiss()
      // Shares shareView, which is the review dialog layout stored at submit time.
      DeviceUtils.shareContentToFacebook(shareView, this as Activity)
    }
    negativeMessage.setOnClickListener {
      dialog.dismiss()
    }
    dialog.create()
    dialog.show()

  }

}
