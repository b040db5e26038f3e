/*
 * Shows a list of past bookings passed in as fragment arguments, and handles the actions a
 * BookingAdapter reports for each row: opening a completed booking's link, submitting a review,
 * marking a vendor as a favourite and showing a stored review. Adapter callbacks save the booking,
 * row position, rating and vendor details in fields, start the loader and call the
 * BookingViewModel. The LiveData observers registered in onInitialized read those fields back when
 * the result arrives, so each request's fields must be set before its model call. A successful
 * review of four stars or more leads into an add-to-favourite dialog, which uses the same
 * favourite path, while the in-app review helpers fall back to a custom rate dialog.
 */
package zalvetra.com.user.feature.mybookings

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseFragment
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.mybookings.adapter.BookingAdapter
import zalvetra.com.user.network.request.AddFavoritesRequest
import zalvetra.com.user.network.request.FeedbackRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.RateDialog
import zalvetra.com.user.utils.SessionManager
import java.io.Serializable

@Content(R.layout.fragment_previous_booking)
class PreviousBookingFragment : BaseFragment<BookingViewModel>() {

    private lateinit var loader: Loading
    /**
     * Read from the serialized arguments in onViewCreated and handed to the adapter only when it
     * is non-empty.
     */
    private lateinit var allBookingResponse: List<AllBookingResponse>
    private lateinit var mAdapter: BookingAdapter
    /**
     * ratings, review, pos and item describe the latest review request, so the
     * submitReviewLiveData observer can update that same row; ratings must parse as a float there.
     */
    private var ratings: String = ""
    private var review: String = ""
    private var pos = -1
    private lateinit var item: AllBookingResponse
    /**
     * Vendor details saved with a review so the follow-up favourite dialog can name the vendor and
     * build its request.
     */
    private var vendorName: String = ""
    private var customerId: String = ""
    private var vendorId: String = ""
    /**
     * userVendorId and status are set before every addToFavorites call; the observer uses them to
     * decide which rows to update and with which value.
     */
    private lateinit var userVendorId: String
    private lateinit var status: String
    private lateinit var rateDialog: RateDialog
    private lateinit var manager: ReviewManager

    companion object {
        const val BOOKING_OBJS = "booking"
        /**
         * The cast throws ClassCastException if the runtime list does not implement Serializable.
         */
        fun instance(allBookingResponse: List<AllBookingResponse>): PreviousBookingFragment {
            val args = Bundle()
            args.putSerializable(BOOKING_OBJS, allBookingResponse as Serializable)
            val fragment = PreviousBookingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun inject(component: FragmentComponent) {
        component.inject(this)
    }

    override fun onInitialized(bundle: Bundle?) {
        // Loader is dismissed whatever the result; on failure only the loader closes.
        model.addFavoriteLiveData.observe(this, Observer {
            loader.dismiss()
            when {
                it.isSuccess -> {
                    DeviceUtils.showToastMessage(requireContext(), it.data!!.message)
                    // Status "1" marks the vendor as a favourite, and anything else clears it.
                    // Every row with a matching vendorId is updated, so three bookings with the
                    // same vendor all switch together.
                    if (status == "1") {
                        for (i in 0 until mAdapter.itemCount) {
                            if (mAdapter.getItem(i).vendorId == userVendorId) {
                                mAdapter.getItem(i).isFavourite = "1"
                                mAdapter.swapItemForPosition(i, mAdapter.getItem(i))
                            }
                        }
                    } else {
                        for (i in 0 until mAdapter.itemCount) {
                            if (mAdapter.getItem(i).vendorId == userVendorId) {
                                mAdapter.getItem(i).isFavourite = "0"
                                mAdapter.swapItemForPosition(i, mAdapter.getItem(i))
                            }
                        }
                    }
                }
            }
        })

        // On success the saved item gets the submitted rating and feedback, and row pos is redrawn
        // with it.
        model.submitReviewLiveData.observe(this, Observer {
            loader.dismiss()
            when {
                it.isSuccess -> {
                    item.userRating = ratings
                    item.userFeedback = review
                    mAdapter.swapItemForPosition(pos, item)
                    // A rating of "4.5" gives 4.5 >= 4 and offers the favourite dialog, while "3"
                    // does not.
                    if (ratings.toFloat() >= 4) {
                        showAddToFavouriteDialog(vendorName, customerId, vendorId)
                    }

                    DeviceUtils.showToastMessage(requireContext(),"Review Submitted successfully")
                }
                else -> {
                    // Failure shows the message carried by the result.
                    DeviceUtils.showToastMessage(requireContext(), it.message!!)
                }
            }
        })
    }

    /**
     * Requests a ReviewInfo from the Play Core review manager and launches the in-app review flow
     * with it, using the fallback dialog on either failure branch.
     */
    private fun giveAppReview() {
        val request = manager.requestReviewFlow()
        if (request.isSuccessful) {
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
// We can get the ReviewInfo object
                    val reviewInfo = task.result

                    // Launching needs the hosting activity and the ReviewInfo from the completed
                    // request task.
                    val flow = manager.launchReviewFlow(requireActivity(), reviewInfo)
                    flow.addOnCompleteListener { _ ->
// The flow has finished. The API does not indicate whether the user
// reviewed or not, or even whether the review dialog was shown. Thus, no
// matter the result, we continue our app flow.
                    }
                } else {
                    showRateAppFallbackDialog()
                }
            }
        } else {
            // An error occurred when calling requestReviewFlow - fallback to old method
            showRateAppFallbackDialog()
        }
    }
    private fun showRateAppFallbackDialog() {
        // The positive button, "Rate Now", opens the store page, and the negative one, "Later",
        // only closes the dialog. rateDialog is assigned before either button can be pressed, so
        // the lambdas can dismiss it.
        rateDialog = RateDialog(requireContext(),
            positiveListener = { rateDialog.dismiss()
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=zalvetra.com.user&hl" +
                            "" +
                            "=en_GB")
                ))
            },
            negativeListener = {
                rateDialog.dismiss()
            },
            positiveTitle = "Rate Now",
            negativeTitle = "Later")

        // Shows the title and message with the two buttons configured above.
        rateDialog.showProgress("Rate ZalveTra",
            "If you are enjoying our app, please take a moment to rate it on PlayStore. Thanks for support")
    }

    /**
     * The loader and review manager are created before the adapter exists, so its callbacks can
     * use them, and the arguments are read before the list is checked below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loader = Loading(requireContext())
        manager = ReviewManagerFactory.create(requireContext())
        if (arguments != null) {
            allBookingResponse =
                arguments?.getSerializable(BOOKING_OBJS) as List<AllBookingResponse>
        }

        // The adapter takes its callbacks by position. Only the "completed" link, review
        // submission, favourite toggle and show-review slots do work here; the other callback
        // slots are no-ops.
        mAdapter = BookingAdapter(
            emptyList(), { _: Int, _: AllBookingResponse -> }, getString(R.string.previous_booking_tag),
            { status, bookingId ->
                when (status) {
                    "completed" -> {
                        // Opens the stored link with the Base64-encoded booking id appended
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SessionManager.getInstance(
                            requireContext()
                        ).getSessionData("final_link") + Base64.encodeToString(bookingId.toByteArray(), Base64.NO_WRAP))))
                    }
                }
            },{ rating, review, item, position ->
                ratings = rating
                // Saved for the submitReviewLiveData observer, which updates this row and may
                // offer the favourite dialog.
                this.item = item
                this.review = review
                pos = position
                // driverName becomes the name shown in the favourite dialog; the non-null
                // assertion throws if it is missing.
                vendorName = item.driverName!!
                customerId = item.customerId
                vendorId = item.vendorId
                loader.showProgressBar("Submitting Review", "Please wait")
                // carId must be non-null or the assertion throws before the request is sent.
                model.submitReview(FeedbackRequest("GB", item.bookingId,rating,item.carId!!,review))
             }, { _: String, _: String -> }, {_, _ -> }, {_,_->}, { customerId, status, item ->
                this.userVendorId = item.vendorId
                // The status from the adapter goes into the request unchanged and is saved so the
                // observer writes the matching flag.
                this.status = status
                loader.showProgressBar("Adding to Favourites", "Please wait")
                model.addToFavorites(
                    AddFavoritesRequest(
                        "GB",
                        customerId,
                        item.vendorId,
                        "2",
                        status
                    )
                )
            }, {_,_->}, { _, item ->
                showReviewDialog(item)
            }, {}
        )

        // The adapter starts empty; the real items are swapped in below.
        requireView().findViewById<RecyclerView>(R.id.previous_recycler_view).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.previous_recycler_view).adapter = mAdapter
        // An empty list shows the no_booking text instead of rows.
        if (allBookingResponse.isNotEmpty()) {
            mAdapter.swapAllItems(allBookingResponse)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.no_booking)
                .visibility = View.VISIBLE
        }
    }

    /**
     * The dialog cannot be cancelled. Confirming sets the same fields as the adapter's favourite
     * callback, with status "1", so the addFavoriteLiveData observer marks that vendor's rows as
     * favourites.
     */
    private fun showAddToFavouriteDialog(vendorName: String, customerId: String, vendorId: String) {
        val mDialog = Dialog(requireContext())
        mDialog.setContentView(R.layout.dialog_add_to_favourite)
        mDialog.setCancelable(false)
        mDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val dialogMessage: AppCompatTextView = mDialog.findViewById(R.id.dialog_message)
        val ok = mDialog.findViewById(R.id.positive_button) as AppCompatButton
        val cancel = mDialog.findViewById(R.id.negative_button) as AppCompatButton
        // The vendorName passed in is the booking's driverName saved at review time.
        dialogMessage.text = String.format("Do you want to add %s to your Favourite list?", vendorName )
        ok.setOnClickListener {
            mDialog.dismiss()
            this.userVendorId = vendorId
            this.status = "1"
            loader.showProgressBar("Adding to Favorite", "Please wait")
            model.addToFavorites(AddFavoritesRequest("GB", customerId, vendorId, "2", "1"))
        }

        cancel.setOnClickListener {
            mDialog.dismiss()
        }
        mDialog.create()
        mDialog.show()
    }

    @SuppressLint("SetTextI18n")
    private fun showReviewDialog(item: AllBookingResponse) {
        val mDialog = Dialog(requireContext())
        mDialog.setContentView(R.layout.dialog_show_user_review)
        mDialog.setCancelable(false)
        mDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val ok = mDialog.findViewById(R.id.positive_button) as AppCompatButton
        val rateBar = mDialog.findViewById(R.id.user_rating_bar) as AppCompatRatingBar
        val rateText = mDialog.findViewById(R.id.user_rating_text) as AppCompatTextView
        val feedText = mDialog.findViewById(R.id.feedback) as AppCompatTextView

        rateBar.rating = item.userRating!!.toFloat()
        rateText.text = String.format("(%s)", item.userRating)
        feedText.text = String.format("Feedback - '%s'", item.userFeedback)

        ok.setOnClickListener {
            mDialog.dismiss()
        }

        mDialog.create()
        mDialog.show()
    }
}
