/*
 * Shows the screen that follows a confirmed booking. The companion builder packs the booking link,
 * id, vendor name, firm name and contact number into one nested Bundle, and onInitialized unpacks
 * it into the lateinit fields before anything reads them. Setup then records the booking in
 * SessionManager, stops the accepted-car and viewed-car services and clears the no_acceptance
 * flag. The share and find-your-car controls use the unpacked values; the back arrow and the outer
 * layout close the screen.
 */
package zalvetra.com.user.feature.booking.bookingconfirmed

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import zalvetra.com.user.R
import zalvetra.com.user.background.AcceptedCarService
import zalvetra.com.user.background.ViewedCarService
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.ShowMessageActivity
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.utils.RateBottomSheet
import zalvetra.com.user.utils.SessionManager

@Content(R.layout.activity_booking_confirmed)
class BookingConfirmedActivity : BaseActivity<BookingViewModel>() {

    companion object {
        const val BUNDLE_EXTRA = "bundle_extra"
        const val BOOKING_LINK = "booking_link"
        const val BOOKING_ID = "booking_id"
        const val VENDOR_NAME = "vendor_name"
        const val FIRM_NAME = "firm_name"
        const val CONTACT_NO = "contact_no"

        /**
         * Callers should start this screen through this builder, since onInitialized expects all
         * five keys inside the BUNDLE_EXTRA bundle.
         */
        fun intent(context: Context, bookingLink: String, bookingId:String, vendorName: String, firmName: String, contactNo:String): Intent {
            val intent = Intent(context, BookingConfirmedActivity::class.java)
            val bundle = Bundle()
            bundle.putString(BOOKING_LINK, bookingLink)
            bundle.putString(BOOKING_ID, bookingId)
            bundle.putString(VENDOR_NAME, vendorName)
            bundle.putString(FIRM_NAME, firmName)
            bundle.putString(CONTACT_NO, contactNo)
            intent.putExtra(BUNDLE_EXTRA, bundle)
            return intent
        }
    }

    private lateinit var bookingLink: String
    private lateinit var bookingId:String
    private lateinit var vendorName: String
    private lateinit var firmName: String
    private lateinit var contactNo:String

    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        findViewById<ConstraintLayout>(R.id.booking_layout).setOnClickListener {
            finish()
        }

        // Each getString is asserted non-null, so a missing key throws here. Without the bundle at
        // all, the fields stay uninitialized and the bookingId read below throws instead.
        intent.getBundleExtra(BUNDLE_EXTRA)?.let {
            bookingLink = it.getString(BOOKING_LINK)!!
            bookingId = it.getString(BOOKING_ID)!!
            firmName = it.getString(FIRM_NAME)!!
            contactNo = it.getString(CONTACT_NO)!!
            vendorName = it.getString(VENDOR_NAME)!!
        }

        // Shown on first creation only, before the session flags are written.
        if (savedInstanceState == null) RateBottomSheet().show(supportFragmentManager, "Rate Bottom Sheet")

        SessionManager.getInstance(this).storeSessionData("booking_success", "1")
        // BOOKING_ID doubles as the session key, so the id is saved under the same name it had in
        // the bundle.
        SessionManager.getInstance(this).storeSessionData(BOOKING_ID, bookingId)


        // Hands the booking link to any app that accepts plain text, through a system chooser
        // titled with the share_using string.
        findViewById<ConstraintLayout>(R.id.share_layout).setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, bookingLink)
            sendIntent.type = "text/plain"
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)))
        }

        // Finishing right after the launch takes this screen off the back stack, so Back from
        // ShowMessageActivity does not return here.
        findViewById<AppCompatTextView>(R.id.find_your_car).setOnClickListener {
            val intent = ShowMessageActivity.intent(this, vendorName,
                firmName, contactNo, bookingId)
            startActivity(intent)
            finish()
        }

        // Both background services are stopped every time setup runs; stopService on a service
        // that is not running has no effect.
        stopService(Intent(this, AcceptedCarService::class.java))
        stopService(Intent(this, ViewedCarService::class.java))
        SessionManager.getInstance(this).storeSessionData("no_acceptance", "")

        findViewById<AppCompatImageView>(R.id.back_arrow).setOnClickListener {
            finish()
        }
    }
}
