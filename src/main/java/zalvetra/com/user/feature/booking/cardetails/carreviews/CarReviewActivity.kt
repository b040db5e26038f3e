/*
 * Shows a read-only list of car reviews passed in through the launching Intent. The companion's
 * intent() wraps the list in a Bundle under BUNDLE_EXTRA. onInitialized unwraps it, copies the
 * reviews into a local list and binds them to a RecyclerView through ReviewAdapter. The back arrow
 * and the system back button both close the screen.
 */
package zalvetra.com.user.feature.booking.cardetails.carreviews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.booking.adapter.ReviewAdapter
import zalvetra.com.user.network.response.ReviewResponse
import java.io.Serializable

@Content(R.layout.activity_car_reviews)
class CarReviewActivity : BaseActivity<BookingViewModel>() {

    companion object {
        const val BUNDLE_EXTRA = "bundle_extra"
        const val REVIEWS = "reviews"
        /**
         * The list must be a Serializable implementation, such as an ArrayList, or this cast
         * throws ClassCastException before the Intent is built.
         */
        fun intent(context: Context ,reviewList : List<ReviewResponse> ) : Intent {
            val bundle = Bundle()
            bundle.putSerializable(REVIEWS, reviewList as Serializable)
            return Intent(context, CarReviewActivity::class.java).apply {
                putExtra(BUNDLE_EXTRA, bundle)
            }
        }
    }

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    private val list =  ArrayList<ReviewResponse>()

    override fun onInitialized(bundle: Bundle?) {
        val toolbarTitle = findViewById<AppCompatTextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.car_reviews_tag)
        val mBundle = intent.getBundleExtra(BUNDLE_EXTRA)
        // With no bundle or no reviews, the code sets neither a layout manager nor an adapter on
        // the RecyclerView.
        if(mBundle != null ){
            if( mBundle.getSerializable(REVIEWS) != null ) {
                list.addAll(mBundle.getSerializable(REVIEWS) as List<ReviewResponse>)
                // The adapter starts empty with a click handler that does nothing; the reviews
                // reach it through swapAllItems below.
                val adapter = ReviewAdapter(emptyList()) { _, _ ->
                }
                findViewById<RecyclerView>(R.id.review_recycler_view).layoutManager =
                    LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.review_recycler_view).adapter = adapter
                adapter.swapAllItems(list)
            }
        }
        findViewById<AppCompatImageView>(R.id.back_arrow)
            .setOnClickListener {
                finish()
            }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
