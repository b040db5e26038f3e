/*
 * Shows a waiting-for-acceptance message after a booking and lets the user either open that
 * booking's details or dial the cab owner. The companion's intent() packs the booking data into
 * one nested Bundle. onInitialized unpacks it into the two fields. The click handlers and the back
 * handler later read those fields, so the extras must be present before any of them runs.
 */
package zalvetra.com.user.feature

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.bookingdetails.BookingDetailsActivity
import zalvetra.com.user.feature.homepage.HomeViewModel

@Content(R.layout.activity_show_message)
class ShowMessageActivity : BaseActivity<HomeViewModel>(){


    /**
     * Filled only from the incoming bundle and read by the dial handler when the call layout is
     * tapped.
     */
    private lateinit var contactNo: String
    private lateinit var bookingId: String

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {

        // Every value is read with !!, so a bundle missing any of the four keys throws here rather
        // than later.
        intent.getBundleExtra(BUNDLE_EXTRA)?.let {
            val vendorName = it.getString(VENDOR_NAME)!!
            val firmName = it.getString(FIRM_NAME)!!
            contactNo = it.getString(CONTACT_NO)!!
            bookingId = it.getString(BOOKING_ID)!!
            findViewById<AppCompatTextView>(R.id.already_registered).text = "Awaiting acceptance from ${firmName}. We will notify you once accepted. Meanwhile you can also directly call cab owner."
        }

        findViewById<AppCompatButton>(R.id.view_booking).setOnClickListener {
            startActivity(BookingDetailsActivity.intent(this, bookingId, 2))
            finish()
        }

        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        findViewById<ConstraintLayout>(R.id.call_layout).setOnClickListener {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$contactNo")))
        }
    }

    /**
     * Leaving by back replaces this screen with the booking details, started without the extra
     * argument the view button passes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(BookingDetailsActivity.intent(this, bookingId))
        finish()
    }

    companion object {
        /**
         * All four strings go into one Bundle stored under BUNDLE_EXTRA; these keys must match the
         * ones read in onInitialized.
         */
        fun intent(context: Context, vendorName: String, firmName: String, contactNo: String,bookingId : String): Intent {
            val bundle = Bundle().also {
                it.putString(VENDOR_NAME, vendorName)
                it.putString(BOOKING_ID, bookingId)
                it.putString(FIRM_NAME, firmName)
                it.putString(CONTACT_NO, contactNo)
            }
            val intent = Intent(context, ShowMessageActivity::class.java)
            intent.putExtra(BUNDLE_EXTRA, bundle)
            return intent
        }

        const val BUNDLE_EXTRA = "bundle_extra"
        const val VENDOR_NAME = "vendor_name"
        const val FIRM_NAME = "firm_name"
        const val CONTACT_NO = "contact_no"
        const val BOOKING_ID = "booking_id"
    }
}
