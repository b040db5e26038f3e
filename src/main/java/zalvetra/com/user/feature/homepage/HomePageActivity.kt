/*
 * Hosts the app's main screen: a bottom navigation bar swaps fragments into frame_layout, while
 * onInitialized registers observers on the BookingViewModel's LiveData and then fires the requests
 * those observers consume. Most chains start from a user-data LiveData whose customerId seeds
 * further requests, and their results switch tabs, badge offers or bookings, or open review,
 * favourite and advert dialogs. Location flows from the permission check through LocationManager
 * updates and a background Geocoder lookup into currentLocation, which a saveHistory request then
 * sends. A one-time install-referrer read fills campaignUrl for the favourite and invite paths,
 * and Play Core drives immediate in-app updates from onResume and onActivityResult.
 */
package zalvetra.com.user.feature.homepage

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.analytics.CampaignTrackingReceiver
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task
import com.squareup.picasso.Picasso

import zalvetra.com.user.R
import zalvetra.com.user.background.AppKilledService
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.base.ZalveTraApplication
import zalvetra.com.user.base.addFragment
import zalvetra.com.user.base.replaceFragment
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.feature.help.HelpFragment
import zalvetra.com.user.feature.homepage.BookFragment.HomeFragment
import zalvetra.com.user.feature.mybookings.MyBookingsFragment
import zalvetra.com.user.feature.myoffers.MyOfferFragment
import zalvetra.com.user.feature.profile.MoreFragment
import zalvetra.com.user.feature.profile.myprofile.MyProfileActivity
import zalvetra.com.user.feature.profile.refferal.ReferralActivity
import zalvetra.com.user.network.NetworkManager
import zalvetra.com.user.network.model.BookingType
import zalvetra.com.user.network.model.DeeplinkingInfo
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.AddFavoritesRequest
import zalvetra.com.user.network.request.AllActiveUpcomingBookingRequest
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.request.BookingInfoRequest
import zalvetra.com.user.network.request.BookingRequest
import zalvetra.com.user.network.request.EventRequest
import zalvetra.com.user.network.request.ExpireDynamicRequest
import zalvetra.com.user.network.request.FeedbackRequest
import zalvetra.com.user.network.request.FriendInviteRequest
import zalvetra.com.user.network.request.GetCancelBookingRequest
import zalvetra.com.user.network.request.LatestVersionRequest
import zalvetra.com.user.network.request.PendingReviewRequest
import zalvetra.com.user.network.request.SaveLogRequest
import zalvetra.com.user.network.request.UpdateCampaignRequest
import zalvetra.com.user.network.response.AllBookingResponse
import zalvetra.com.user.network.response.EventsResponse
import zalvetra.com.user.network.response.UserResponse
import zalvetra.com.user.utils.BackgroundTimer
import zalvetra.com.user.utils.BookingCallback
import zalvetra.com.user.utils.CustomDialog
import zalvetra.com.user.utils.DeviceUtils
import zalvetra.com.user.utils.ForceUpdateDialog
import zalvetra.com.user.utils.Loading
import zalvetra.com.user.utils.LocationDialog
import zalvetra.com.user.utils.SessionManager

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_home_page.*

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * The Content annotation supplies activity_home_page as the layout, whose synthetic view
 * references such as bottom_nav_bar, frame_layout, home_toolbar and recent_event_layout are used
 * throughout. The class is also the LocationListener handed to LocationManager and the
 * BookingCallback that switches to the offers tab.
 */
@Content(R.layout.activity_home_page)
class HomePageActivity : BaseActivity<BookingViewModel>(), BookingCallback, BackgroundTimer,
    LocationListener {
    companion object {
        /**
         * Key of the Bundle extra that the intent factories attach; onInitialized reads it back to
         * choose the starting tab and the sign-up flag.
         */
        const val BUNDLE_EXTRA = "bundle_extra"
        const val NEW_SIGNUP = "new_signup"
        const val TYPE_OF_NOTIFICATION = "type"
        const val TAG = "HomePageActivityLog"
        /**
         * LOCATION_PERMISSION and REQ_CODE share the value 1 without clashing, because one is
         * matched only in onRequestPermissionsResult and the other only in onActivityResult.
         */
        const val LOCATION_PERMISSION = 1
        /**
         * Written by GetAppLatestVersion on its background thread and returned from it; it stays
         * empty until that scrape succeeds once.
         */
        var latestAppVersion = ""
        const val REQ_CODE = 1
        /**
         * Plain launch with no bundle, so onInitialized selects the Book tab and adds
         * HomeFragment.
         */
        fun intent(context: Context): Intent {
            return Intent(context, HomePageActivity::class.java)
        }

        /**
         * Wraps the notification type in a Bundle under BUNDLE_EXTRA; a type of "Upcoming Booking"
         * makes onInitialized open My Bookings, any other value the Book tab.
         */
        fun intent(context: Context, type: String): Intent {
            val bundle = Bundle()
            bundle.putString(TYPE_OF_NOTIFICATION, type)

            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra(BUNDLE_EXTRA, bundle)
            return intent
        }

        /**
         * Also carries the sign-up flag; onInitialized stores it in isNewSignup, and only the
         * value "yes" lets an invite campaign call referFriend.
         */
        fun intent(context: Context, type: String, isNewSignUp: String): Intent {
            val bundle = Bundle()
            bundle.putString(NEW_SIGNUP, isNewSignUp)
            bundle.putString(TYPE_OF_NOTIFICATION, type)

            val intent = Intent(context, HomePageActivity::class.java)
            intent.putExtra(BUNDLE_EXTRA, bundle)
            return intent
        }

        /**
         * Logs, for each signing certificate of the installed package, the Base64 form of its SHA
         * digest. GET_SIGNATURES and the signatures array are deprecated APIs, hence the
         * suppression; a missing algorithm or any other failure is only logged and never reaches
         * the caller.
         */
        @Suppress("DEPRECATION")
        fun printHashKey(pContext: Context) {
            try {
                val info = pContext.packageManager.getPackageInfo(
                    pContext.packageName,
                    PackageManager.GET_SIGNATURES
                )
                for (signature: Signature? in info.signatures) {
                    val md: MessageDigest
                    md = MessageDigest.getInstance("SHA")
                    md.update(signature!!.toByteArray())
                    val hashKey = String(Base64.encode(md.digest(), 0))
                    Log.i("Hash Key is", "printHashKey() Hash Key: $hashKey")
                }
            } catch (e: NoSuchAlgorithmException) {
                Log.e("Hasah Key is", "printHashKey()")
            } catch (e: Exception) {
                Log.e("Hash key", "")
            }
        }

    }

    /**
     * Key in the activity's private preferences, set only after a referrer was read successfully,
     * so a failed connection is tried again on a later launch.
     */
    private val prefKey = "checkedInstallReferrer"


    /**
     * Bottom sheet wrapped around recent_event_layout; handleEventsData collapses it before acting
     * on an event.
     */
    private lateinit var behavior: BottomSheetBehavior<View>

    /**
     * Fetched once in onInitialized; showLatestVersionAvailable hands its result to the update
     * flow inside a try, so an unfinished or failed task is only logged.
     */
    lateinit var appUpdateInfoTask: Task<AppUpdateInfo>
    /**
     * bookingId and className come from the launch intent's extras and are turned into empty
     * strings when absent, so the deep-link check below can test isNotEmpty.
     */
    private var bookingId: String = ""
    private var className: String = ""
    /**
     * Filled either by the Geocoder lookup or by addressLiveData, then sent with saveHistory once
     * user data arrives; it is empty until one of them succeeds.
     */
    private var currentLocation = ""
    lateinit var forceUpdateDialog: ForceUpdateDialog
    /**
     * Set by the install-events observer, which is also the only caller of
     * showAddToFavouriteDialog, so the dialog's click handler reads it after it is assigned.
     */
    private lateinit var userData: UserResponse
    private lateinit var locationDialog: LocationDialog
    private lateinit var customDialog: CustomDialog
    private lateinit var loader: Loading
    /**
     * Booking id of the first offer, stored before getAcceptedCars is sent so the acceptedCars
     * observer can pass it on to CarsOfferedActivity.
     */
    private lateinit var carBookingId: String
    /**
     * Value of the campaign URL's third pair, shown in both the ask and the confirmation favourite
     * dialogs.
     */
    private var vendorName: String = ""
    /**
     * Raw install-referrer string, assigned in trackInstallReferrer before
     * getUserDataForInstallEvents is requested, then read by the install-events observer and the
     * favourite dialog.
     */
    private lateinit var campaignUrl: String
    /**
     * Handed to AllEventsActivity when the view-all link is tapped.
     */
    var items: ArrayList<EventsResponse> = ArrayList()
    /**
     * view and ratings are copied from the review dialog on submit so the submitReview observer
     * can open the share dialog with the chosen star count.
     */
    private lateinit var view: ConstraintLayout
    private var ratings: Float = 0f
    /**
     * Set to null after the first fix in onLocationChanged, which makes onResume and onPause skip
     * location work from then on.
     */
    private var locationManager: LocationManager? = null
    private var isNewSignup: String = ""
    /**
     * Single worker thread shared by the Geocoder lookup and the install-referrer connection, so
     * both run off the main thread and one after another.
     */
    private val backgroundExecutor = Executors.newSingleThreadExecutor()
    /**
     * Holds the AppUpdateManager created in onInitialized; onResume, onActivityResult and the
     * update dialog all dereference it with !!.
     */
    private var appUpdateManagerFactory: AppUpdateManager? = null
    /**
     * Kept so onResume can remove the previous instance before adding a new one; without the
     * removal each resume would stack another observer on appVersionLiveData.
     */
    private var resumeAppVersionObserver: ResumeAppVersionObserver? = null
    override fun inject(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation of the activity, including recreation after a rotation, so the
        // hashes are logged each time.
        printHashKey(this)
    }

    /**
     * Runs once the layout is ready: starts AppKilledService and the store-page version scrape,
     * requests booking user data, wires the LiveData observers, reads the launch intent, and sets
     * up the bottom sheet, location permission, install referrer, update manager and bottom
     * navigation.
     */
    override fun onInitialized(bundle: Bundle?) {
        startService(Intent(this, AppKilledService::class.java))
        // The task's returned string is not read here; other code sees only the static
        // latestAppVersion that it writes.
        val getAppLatest = GetAppLatestVersion()
        getAppLatest.execute()
        callGetUserBookingData()
        // Fires after addToFavorites from the favourite dialog; the loader shown there is
        // dismissed on any outcome, and only success shows the confirmation.
        model.addFavoriteLiveData.observe(this@HomePageActivity, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                showAddedToFavoriteDialog(vendorName)
            }
        })
        // Receives user data requested by trackInstallReferrer, reports the campaign, then checks
        // the first pair's value: "add_favorite" takes vendorName from the third pair and asks to
        // favourite it; "invite" with a new sign-up sends the third pair's value as a referral
        // code. For a=add_favorite&b=x&c=V1&d=42 the dialog names V1 and later sends 42.
        model.userDataInstallEventsLiveData.observe(this@HomePageActivity, Observer {

            if (it != null) {
                userData = it
                println("customer id is ${userData.customerId}")

                model.updateCampaignData(
                    UpdateCampaignRequest(
                        it.customerId,
                        campaignUrl,
                        "GB"
                    )
                )
                // A referrer with too few pairs or a pair without "=" throws an index error here,
                // which the catch logs so the observer keeps running.
                try {
                    val split = splitUrl(campaignUrl, 0)
                    println("key value for campaign is" + split[1])

                    if (split[1].equals("add_favorite", true)) {
                        val vName = splitUrl(campaignUrl, 2)
                        vendorName = vName[1]
                        showAddToFavouriteDialog()
                    } else if (split[1].equals("invite", true) && "yes" == isNewSignup) {
                        val code = splitUrl(campaignUrl, 2)
                        model.referFriend(FriendInviteRequest(code[1], it.customerId))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // On success the user lands on My Bookings with instance("1"); selecting the nav item
        // first runs the navigation listener, which swaps in a plain MyBookingsFragment that this
        // replace then overrides.
        model.canBookingLiveData.observe(this@HomePageActivity, Observer {
            if (it != null) {
                if (it.isSuccess) {
                    try {
                        bottom_nav_bar.selectedItemId = R.id.my_bookings
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    replaceFragment(
                        R.id.frame_layout,
                        MyBookingsFragment.instance("1")
                    )
                    home_toolbar.visibility = View.GONE
                }
            }
        })
        // Each booking-user-data result fires three requests keyed by the same customerId:
        // cancelled booking, offers, and active or upcoming bookings.
        model.userDataBookingLiveData.observe(this@HomePageActivity, Observer {

            if (it != null) {
                model.getCancelBooking(GetCancelBookingRequest(it.customerId))
                model.getAllOffers(
                    AllBookingsRequest(
                        "GB",
                        it.customerId,
                        "2"
                    )
                )
                model.getAllActiveUpcomingBooking(
                    AllActiveUpcomingBookingRequest(
                        it.customerId,
                        "2",
                        "GB"
                    )
                )
            }
        })
        // On success with at least one offer, the badge is shown and animated and the first
        // offer's bookingId is saved and sent to getAcceptedCars. Only a failure hides the badge;
        // a successful empty list leaves it as it was.
        model.allOffersLiveData.observe(this@HomePageActivity, Observer {
            if (it.isSuccess) {
                if (it.data?.isNotEmpty()!!) {
                    new_offer_notify.visibility = View.VISIBLE
                    DeviceUtils.animateText(new_offer_notify as View)
                    carBookingId = it.data!![0].bookingId
                    // bookingId is a String that goes through toInt here, so a non-numeric id
                    // throws NumberFormatException.
                    model.getAcceptedCars(BookingRequest("GB", it.data!![0].bookingId.toInt(), 0))
                }
            } else {
                new_offer_notify.visibility = View.GONE
            }
        })

        // The booking badge appears only when the first active or upcoming booking has a carId
        // other than "0"; a failed request hides it.
        model.allUpcomingBookingLiveData.observe(this@HomePageActivity, Observer {
            if (it.isSuccess) {
                if (it.data?.isNotEmpty()!!) {
                    if (it.data!![0].carId != "0") {
                        new_booking_notify.visibility = View.VISIBLE
                        DeviceUtils.animateText(new_booking_notify as View)
                    }
                }
            } else {
                new_booking_notify.visibility = View.GONE
            }
        })
        // When the first offer has accepted cars, CarsOfferedActivity opens in "acceptance" mode
        // with the count as text, so three cars give "3".
        model.acceptedCarsLiveData.observe(this@HomePageActivity, Observer {
            if (it.isSuccess) {
                if (it.data?.isNotEmpty()!!) {
                    startActivity(
                        CarsOfferedActivity.intent(
                            this,
                            carBookingId,
                            "acceptance",
                            it.data!!.size.toString()
                        )
                    )
                }
            }
        })
        // A pending review whose userRating is already filled is skipped; otherwise the review
        // dialog opens for it.
        model.pendingReviewLiveData.observe(this@HomePageActivity, Observer {
            if (it.isSuccess) {
                if (it.data!!.userRating?.isNotEmpty() == true) {
                    return@Observer
                } else
                    showReviewDialog(it.data!!)
            }
        })
        // A non-empty image name becomes an absolute URL under the network base URL's uploads
        // folder before the advert dialog loads it.
        model.promotionalImageLiveData.observe(this@HomePageActivity, Observer {
            if (it.isSuccess) {
                if (it.data!!.image.isNotEmpty()) {
                    advertiseDialog(
                        NetworkManager.GAADI_BOOKING_BASE_URL + "uploads/" + it.data!!.image,
                        it.data!!.url
                    )
                }
            }
        })
        // The promotion is requested only while adverts_pref does not hold "1"; advertiseDialog
        // writes "1" when it is shown, so the advert appears once per stored preferences.
        model.carTypeLiveData.observe(this@HomePageActivity, CarBandObserver(this))
        model.getCartType("GB")
        val sharedPreferences = this.getSharedPreferences("adverts_pref", Context.MODE_PRIVATE)
        if ("1" != sharedPreferences.getString("advertisement_view", "")) {
            model.getPromotionalImage("3")
        }
        // One of two observers on userDataLiveData; this one requests dynamic events, the one
        // registered further down sends saveHistory.
        model.userDataLiveData.observe(this, Observer {
            if (it != null) {
                println("customer id is" + it.customerId)
                model.getDynamicData(EventRequest("GB", it.customerId, "2"))
            }
        })
        // User data requested for reviews fires both getBookings and getPendingReview with the
        // customer's id.
        model.userDataReviewLiveData.observe(this, Observer {
            if (it != null) {
                model.getBookings(
                    AllBookingsRequest(
                        "GB",
                        it.customerId,
                        "2"
                    )
                )
                model.getPendingReview(PendingReviewRequest(it.customerId, "GB"))
            }

        })
        // Walks bookings in order, comparing each fromDate, converted by DeviceUtils.getDate and
        // parsed with the dd MMM, yyyy pattern, against today at the same precision. The first
        // booking dated today opens My Bookings: status "2" as a live booking, any other status as
        // upcoming.
        model.allBookingsLiveData.observe(this, Observer
        {
            if (it != null) {
                var type: BookingType? = null
                if (it.data != null) {
                    for (i: Int in it.data!!.indices) {
                        val convertedDate = DeviceUtils.getDate(it.data!![i].fromDate)
                        val sdf: SimpleDateFormat =
                            SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
                        var date1: Date? = null
                        var date2: Date? = null
                        try {
                            date2 = sdf.parse(convertedDate)
                            // Formatting and then parsing today's date drops the time of day, so
                            // it can equal a parsed booking date exactly.
                            date1 = sdf.parse(sdf.format(Date()))
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }

                        if (date2 == date1) {
                            type = if (it.data!![i].bookingStatus == "2") {
                                BookingType.LIVE_BOOKING
                            } else {
                                BookingType.UPCOMING_BOOKING
                            }
                        }
                        if (type != null) {
                            try {
                                bottom_nav_bar.selectedItemId = R.id.my_bookings
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            replaceFragment(
                                R.id.frame_layout,
                                MyBookingsFragment.instance(type)
                            )
                            home_toolbar.visibility = View.GONE
                            // Returning stops the loop at the first match, so at most one tab
                            // switch happens per result.
                            return@Observer
                        }
                    }
                }
            }
        })
        model.eventLiveData.observe(this, EventsObserver(this))
        // Runs after submitReview; 4 or more stars open the share dialog with the saved rating, so
        // 4.5 shows it and 3.5 does not. A failure shows the server's message as a toast.
        model.submitReviewLiveData.observe(this@HomePageActivity, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                if (ratings >= 4) {
                    showShareDialog(ratings, view)
                }
            } else {
                DeviceUtils.showToastMessage(this, it.message!!)
            }
        })
        // Uses the first candidate's formatted_address as currentLocation and asks for user data,
        // whose observer then sends saveHistory.
        model.addressLiveData.observe(this@HomePageActivity, Observer {
            if (it.isSuccess && !it.data?.candidates.isNullOrEmpty()) {
                currentLocation = it.data!!.candidates[0].formatted_address
                model.getUserData(this)
            }
        })
        // Each user-data result logs a visit with type "1" and the location known at that moment,
        // which is still empty if no address has arrived.
        model.userDataLiveData.observe(this@HomePageActivity, Observer {
            if (it != null) {
                model.saveHistory(SaveLogRequest("1", it.customerId, currentLocation))
            }
        })
        model.saveHistoryLiveData.observe(this@HomePageActivity, SaveHistoryObserver)
        // Starts the review chain, which ends in getBookings and getPendingReview.
        model.getUserDataForReview(this)
        // Taken from the application context and used by getusersLocation, onResume,
        // onLocationChanged and onPause.
        locationManager = applicationContext.getSystemService(LOCATION_SERVICE) as LocationManager
        if (intent != null) {
            bookingId =
                if (intent.getStringExtra("booking_id").isNullOrEmpty()) ""
                else intent.getStringExtra("booking_id")!!
            className =
                if (intent.getStringExtra("class_name").isNullOrEmpty()) "" else
                    intent.getStringExtra("class_name")!!
            // The same loader is shown and dismissed by the review, favourite and event-review
            // paths.
            loader = Loading(this)
            var destination: Intent? = null
            // Only a class_name equal to the acceptance deep link opens CarsOfferedActivity for
            // booking_id straight away; any other class name leaves destination null and nothing
            // starts.
            if (className.isNotEmpty()) {
                if (className == DeeplinkingInfo.Acceptance.classInfo) {
                    destination = CarsOfferedActivity.intent(this, bookingId)
                }
                if (destination != null) {
                    destination.putExtra("booking_id", bookingId)
                    startActivity(destination)
                }
            }
        }

        view_all_events.setOnClickListener {
            startActivity(AllEventsActivity.intent(this, items))
        }

        // peekHeight is set in pixels, so the visible strip of recent events changes with screen
        // density.
        behavior = BottomSheetBehavior.from(recent_event_layout)
        behavior.peekHeight = 130

        checkPermissionGranted()

        model.appVersionLiveData.observe(this@HomePageActivity, AppVersionObserver(this))

        // Without a bundle, or with any type other than "Upcoming Booking", the Book tab is
        // selected and HomeFragment is added; isNewSignup falls back to "no" when the bundle lacks
        // the flag.
        val bundle = intent.getBundleExtra(BUNDLE_EXTRA)
        if (bundle != null) {
            isNewSignup = bundle.getString(NEW_SIGNUP) ?: "no"

            if ("Upcoming Booking" == bundle.getString(TYPE_OF_NOTIFICATION)) {
                try {
                    // The navigation listener is set only at the end of this method, so selecting
                    // an item here changes the highlight alone and the explicit fragment call
                    // below supplies the screen.
                    bottom_nav_bar.selectedItemId = R.id.my_bookings
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                replaceFragment(R.id.frame_layout, MyBookingsFragment())
                home_toolbar.visibility = View.GONE
            } else {
                try {
                    bottom_nav_bar.selectedItemId = R.id.book_tab
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                addFragment(R.id.frame_layout, HomeFragment())
            }
        } else {
            try {
                bottom_nav_bar.selectedItemId = R.id.book_tab
            } catch (e: Exception) {
                e.printStackTrace()
            }
            addFragment(R.id.frame_layout, HomeFragment())
        }

        // Reads the install referrer on the background executor unless the preference flag says it
        // was already read.
        checkInstallReferrer()

        // The manager and its first info task are created here; onResume dereferences the manager
        // with !!, so it has to exist before the first resume.
        appUpdateManagerFactory = AppUpdateManagerFactory.create(this)
        appUpdateInfoTask = appUpdateManagerFactory!!.appUpdateInfo

        // The result reaches AppVersionObserver and, after each resume, ResumeAppVersionObserver
        // as well.
        model.getAppVersion(LatestVersionRequest("user", "GB"))

        home_toolbar.visibility = View.GONE
        // Each tab replaces the fragment and sets toolbar and events-sheet visibility; only Book
        // shows the events sheet and only Help shows the toolbar, with its back arrow hidden and a
        // help title. Returning true keeps the tapped item selected.
        bottom_nav_bar.setOnNavigationItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.book_tab -> {
                    replaceFragment(R.id.frame_layout, HomeFragment())
                    home_toolbar.visibility = View.GONE
                    recent_event_layout.visibility = View.VISIBLE
                }
                R.id.my_bookings -> {
                    replaceFragment(R.id.frame_layout, MyBookingsFragment())
                    home_toolbar.visibility = View.GONE
                    recent_event_layout.visibility = View.GONE
                }
                R.id.my_offers -> {
                    replaceFragment(R.id.frame_layout, MyOfferFragment())
                    home_toolbar.visibility = View.GONE
                    recent_event_layout.visibility = View.GONE
                }
                R.id.more_menu -> {
                    replaceFragment(R.id.frame_layout, MoreFragment())
                    home_toolbar.visibility = View.GONE
                    recent_event_layout.visibility = View.GONE
                }
                R.id.help -> {
                    home_toolbar.visibility = View.VISIBLE
                    recent_event_layout.visibility = View.GONE
                    replaceFragment(R.id.frame_layout, HelpFragment())
                    back_arrow.visibility = View.GONE
                    toolbar_title.text = getString(R.string.need_help_tag)
                }
            }
            return@setOnNavigationItemSelectedListener true
        }
    }

    /**
     * Restarts the booking chain: the user data it requests feeds the cancel, offer and
     * upcoming-booking requests wired in onInitialized.
     */
    fun callGetUserBookingData() {
        model.getUserDataForBooking(this)
    }

    /**
     * Collapses the sheet, then routes by type. eventType "1" uses screeName: "1" expires the
     * event and opens My Bookings, "2" expires it and loads the booking for review, "3" opens the
     * profile, "4" offers, "5" help at "Rate", "6" the offered-cars screen, "7" referral; other
     * screeName values do nothing. Any other eventType opens EventActivity with the item.
     */
    fun handleEventsData(item: EventsResponse) {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        when (item.eventType) {
            "1" -> {
                when (item.screeName) {
                    "1" -> {
                        model.expireDynamicData(
                            ExpireDynamicRequest(
                                "GB",
                                item.id
                            )
                        )
                        replaceFragment(R.id.frame_layout, MyBookingsFragment())
                        home_toolbar.visibility = View.GONE
                    }
                    "2" -> {
                        model.expireDynamicData(
                            ExpireDynamicRequest(
                                "GB",
                                item.id
                            )
                        )
                        loader.showProgressBar(
                            "Loading your review",
                            "Please wait"
                        )
                        // The booking comes back on allBookingsLiveData, which the home page's own
                        // observer reads too; this one-time observer opens its review.
                        model.allBookingsLiveData.value = null
                        model.allBookingsLiveData.observe(this, object : Observer<Resource<List<AllBookingResponse>>?> {
                            override fun onChanged(it: Resource<List<AllBookingResponse>>?) {
                                if (it == null) return
                                // Removing itself inside onChanged keeps a later getBookings
                                // result from reopening the review dialog.
                                model.allBookingsLiveData.removeObserver(this)
                                loader.dismiss()
                                // Only the first booking of the response is reviewed; a failure
                                // just closes the loader.
                                if (it.isSuccess) showReviewDialog(it.data!![0])
                            }
                        })
                        model.getBookingInfo(
                            BookingInfoRequest(
                                "GB",
                                item.bookingId
                            )
                        )
                    }
                    "3" -> startActivity(
                        Intent(
                            this@HomePageActivity,
                            MyProfileActivity::class.java
                        )
                    )
                    "4" -> {
                        replaceFragment(R.id.frame_layout, MyOfferFragment())
                        home_toolbar.visibility = View.GONE
                    }

                    "5" -> {
                        replaceFragment(R.id.frame_layout, HelpFragment.instance("Rate"))
                        home_toolbar.visibility = View.GONE
                    }
                    "6" -> startActivity(
                        Intent(
                            this@HomePageActivity,
                            CarsOfferedActivity::class.java
                        )
                    )
                    "7" -> startActivity(
                        Intent(
                            this@HomePageActivity,
                            ReferralActivity::class.java
                        )
                    )
                }
            }
            else -> {
                startActivity(EventActivity.intent(this, item))
            }
        }
    }

    /**
     * With fine location granted, the location is read if services are on, otherwise a Yes/No
     * dialog offers the location settings; without the permission, a request is made and
     * onRequestPermissionsResult carries on.
     */
    private fun checkPermissionGranted() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (DeviceUtils.isLocationEnabled(this)) {
                getusersLocation()
            } else {

                // customDialog is a field because the button lambdas dismiss it, and they run
                // after the constructor has returned and the field is set.
                customDialog =
                    CustomDialog(
                        this,
                        {
                            this.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            customDialog.dismiss()
                        },
                        {
                            customDialog.dismiss()
                        },
                        "Yes",
                        "No"
                    )
                customDialog.showProgress(
                    "Location services disabled",
                    "Gaadi Booking works better when we can detect your location.Do you want to enable Location services in the Settings app?"
                )
            }
        } else {
            requestPermission()
        }
    }

    /**
     * Runtime requests exist only from API 23; on older versions no request is made.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION
            )
        }
    }

    /**
     * Either fine or coarse permission is enough; with neither, no updates are requested.
     */
    private fun getusersLocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Network provider with zero minimum time and distance, so the first available fix is
        // delivered and onLocationChanged then unregisters.
        locationManager!!.requestLocationUpdates(
            LocationManager.NETWORK_PROVIDER,
            0,
            0F,
            this
        )
    }

    /**
     * A confirmed booking switches to My Offers and, through SessionManager, stores " " and "no"
     * as session data; a false flag does nothing.
     */
    override fun bookingConfirmed(flag: Boolean, screen: String) {
        if (flag) {
            bottom_nav_bar.selectedItemId = R.id.my_offers
            replaceFragment(R.id.frame_layout, MyOfferFragment())
            home_toolbar.visibility = View.GONE
            SessionManager.getInstance(this).storeSessionData(
                " ", "no"
            )
        }
    }

    /**
     * The Geocoder call can block, so it runs on the background executor; only the first result's
     * first address line is kept and posted to the UI thread together with a user-data request
     * that leads to saveHistory. An empty result throws and is only logged.
     */
    private fun getCountryName(lat: Double, long: Double) {
        val geocoder = Geocoder(this, Locale.getDefault())
        backgroundExecutor.execute {
            try {
                val addresses = geocoder.getFromLocation(lat, long, 1)
                val address = addresses[0].getAddressLine(0)
                runOnUiThread {
                    currentLocation = address
                    model.getUserData(this)
                }

            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }


    /**
     * On every resume the activity continues an unfinished immediate update, rebinds the version
     * observer, asks for location again while the manager exists and services are on, and sends an
     * analytics report.
     */
    override fun onResume() {
        super.onResume()

        appUpdateManagerFactory!!.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    appUpdateManagerFactory!!.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        REQ_CODE
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                    println("exception occured in onresume" + e.message)
                }
            }
        }
        // Remove before re-adding, so exactly one ResumeAppVersionObserver is attached however
        // many times the activity resumes.
        resumeAppVersionObserver?.let { model.appVersionLiveData.removeObserver(it) }
        resumeAppVersionObserver = ResumeAppVersionObserver(this)
        model.appVersionLiveData.observe(this@HomePageActivity, resumeAppVersionObserver!!)
        if (locationManager != null && DeviceUtils.isLocationEnabled(this)) {
            getusersLocation()
        }

        sendAnalyticsReport("HomePage Activity")
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Restart the immediate update flow when the user cancels it
        if (requestCode == REQ_CODE && resultCode == RESULT_CANCELED) {
            // A fresh info task is requested each time so the flow restarts with current update
            // info; other request codes and result codes are left alone.
            appUpdateManagerFactory!!.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                try {
                    appUpdateManagerFactory!!.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        REQ_CODE
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Only the first result is checked: denied shows LocationDialog, whose positive action opens
     * this app's details settings; granted reads location or offers the location settings. An
     * empty result, as when the request is interrupted, asks again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION) {
            if (grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    locationDialog = LocationDialog(
                        this, {
                            locationDialog.dismiss()
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri: Uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }, {
                            locationDialog.dismiss()
                        }
                    )
                    locationDialog.showProgress()
                } else {
                    if (DeviceUtils.isLocationEnabled(this)) {
                        getusersLocation()
                    } else {
                        customDialog =
                            CustomDialog(
                                this,
                                {
                                    this.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                    customDialog.dismiss()
                                },
                                {
                                    customDialog.dismiss()
                                },
                                "Yes",
                                "No"
                            )
                        customDialog.showProgress(
                            "Location services disabled",
                            "Gaadi Booking works better when we can detect your location.Do you want to enable Location services in the Settings app?"
                        )

                    }
                }
            } else {
                requestPermission()
            }
        }
    }


    /**
     * Non-cancelable prompt: not-now goes through LatestVersionDismissListener, while update
     * closes the dialog and starts an immediate update using the stored info task's result; any
     * failure there is only logged.
     */
    @Suppress("DEPRECATION")
    fun showLatestVersionAvailable() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_latest_version_available)
        dialog.setCancelable(false)

        val okButton = dialog.findViewById<AppCompatTextView>(R.id.not_now)

        val updateApp = dialog.findViewById<AppCompatTextView>(R.id.update_app)

        okButton.setOnClickListener(LatestVersionDismissListener(dialog))
        updateApp.setOnClickListener {
            try {
                dialog.dismiss()
                appUpdateManagerFactory!!.startUpdateFlowForResult(
                    appUpdateInfoTask.result,
                    AppUpdateType.IMMEDIATE, this,
                    REQ_CODE
                )
            } catch (e: Exception) {
                e.printStackTrace()
                println("update click exception is" + e.message)
            }

        }
        dialog.show()

    }

    /**
     * Builds the non-cancelable review dialog for one booking. Zero stars on submit only shows a
     * toast; otherwise the container and rating are copied to the fields for the share step and
     * submitReview is sent with the rating, car id and feedback text.
     */
    private fun showReviewDialog(item: AllBookingResponse) {
        val reviewDialog = Dialog(this)
        reviewDialog.setContentView(R.layout.item_review_dialog)
        reviewDialog.setCancelable(false)
        val window = reviewDialog.window!!
        // Full width and a height that fits the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val bookingRefId = reviewDialog.findViewById<AppCompatTextView>(R.id.booking_ref_no)
        val location = reviewDialog.findViewById<AppCompatTextView>(R.id.location)
        val date = reviewDialog.findViewById<AppCompatTextView>(R.id.date)
        val view = reviewDialog.findViewById<ConstraintLayout>(R.id.view)
        val ratings = reviewDialog.findViewById<AppCompatRatingBar>(R.id.rating_bar)
        val feedback = reviewDialog.findViewById<AppCompatEditText>(R.id.write_review)
        val submitBtn = reviewDialog.findViewById<AppCompatButton>(R.id.positive_button)
        val cancel = reviewDialog.findViewById<AppCompatButton>(R.id.negative_button)

        println("item is $item")

        // Outstation routes hold "from|to". A side with five or more comma parts is shortened by
        // scanning back from the second-to-last part, visiting three parts and prepending those
        // not made only of digits, so "A, B, C, D, 560001, India" becomes " C , D ,". Shorter
        // sides just lose ", India".
        if (item.travelType.toLowerCase(Locale.getDefault()) == "outstation") {
            val route = item.route
            val data = route.split("|")
            var fromText = ""
            var toText = ""
            if (data[0].split(",").size >= 5) {
                val addressParts = data[0].split(",")
                var loopIndex = 0
                for (i in addressParts.size - 2 downTo 0) {
                    if (loopIndex < 3) {
                        if (!TextUtils.isDigitsOnly(addressParts[i].trim()))
                            fromText = addressParts[i] + " ," + fromText
                        loopIndex++
                    }
                }

            } else
                fromText = data[0].replace(", India", "")

            if (data[1].split(",").size >= 5) {
                print("location" + data[1])
                var loopIndex = 0
                val addressParts = data[1].split(",")
                for (i in addressParts.size - 2 downTo 0) {
                    if (loopIndex < 3) {
                        if (!TextUtils.isDigitsOnly(addressParts[i].trim()))
                            toText = addressParts[i] + " ," + toText
                        loopIndex++
                    }
                }
            } else
                toText = data[1].replace(", India", "")


            // %2s pads the destination to at least two characters; it does not cut longer text.
            val routeText = String.format("%s | %2s", fromText, toText)
            location.text = routeText
        } else {
            val loc = String.format("%s", item.route)
            location.text = loc
        }
        val text = String.format("Booking Ref(#) - %s", item.bookingRefNo)
        bookingRefId.text = text
        // Both timestamps go through DeviceUtils.convertTimestampToDate and are joined with a
        // hyphen, the second padded the same way.
        val dates = String.format(
            "%s-%2s",
            DeviceUtils.convertTimestampToDate(item.fromDate),
            DeviceUtils.convertTimestampToDate(item.toDate)
        )
        date.text = dates
        submitBtn.setOnClickListener {
            if (ratings.rating == 0f)
                DeviceUtils.showToastMessage(
                    this,
                    getString(R.string.ratings_tag)
                )
            else {
                reviewDialog.dismiss()
                // The locals share names with the fields, so the this prefix is what stores them
                // for the submitReview observer.
                this.view = view
                this.ratings = ratings.rating
                model.submitReview(
                    FeedbackRequest(
                        "GB",
                        item.bookingId,
                        ratings.rating.toString(),
                        item.carId.toString(),
                        feedback.text.toString()
                    )
                )
                loader.showProgressBar("Submitting Review", "Please wait")

            }
        }
        cancel.setOnClickListener(ReviewDismissListener(reviewDialog))
        reviewDialog.create()
        reviewDialog.show()
    }


    /**
     * Shows the rating just given; the positive button closes the dialog and sends the user to the
     * store listing through DeviceUtils.redirectAppToPlayStore.
     */
    private fun showShareDialog(rating: Float, view: View) {
        val mDialog = Dialog(this)
        mDialog.setContentView(R.layout.dialog_share_on_fb)
        mDialog.setCancelable(false)
        val window = mDialog.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val ratings = mDialog.findViewById<AppCompatRatingBar>(R.id.rating_bar)
        val submitBtn = mDialog.findViewById<AppCompatButton>(R.id.positive_button)
        val cancel = mDialog.findViewById<AppCompatButton>(R.id.negative_button)
        ratings.rating = rating
        submitBtn.setOnClickListener {
            mDialog.dismiss()
            DeviceUtils.redirectAppToPlayStore(this)
        }
        cancel.setOnClickListener(ShareDismissListener(mDialog))
        mDialog.create()
        mDialog.show()
    }

    /**
     * Asks to favourite the campaign's vendor; confirming shows the loader and sends the fourth
     * campaign pair's value with the customer id, and the addFavoriteLiveData observer closes the
     * loader.
     */
    private fun showAddToFavouriteDialog() {
        val mDialog = Dialog(this)
        mDialog.setContentView(R.layout.dialog_add_to_favourite)
        mDialog.setCancelable(false)
        val window = mDialog.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)

        val message = mDialog.findViewById<AppCompatTextView>(R.id.dialog_message)
        val submitBtn = mDialog.findViewById<AppCompatButton>(R.id.positive_button)
        val cancel = mDialog.findViewById<AppCompatButton>(R.id.negative_button)
        val messages = String.format(
            "Do you want to add %s to your Favourite list?",
            vendorName
        )
        message.text = messages
        submitBtn.setOnClickListener {
            mDialog.dismiss()
            loader.showProgressBar("Adding to Favorite", "Please wait")
            model.addToFavorites(
                AddFavoritesRequest(
                    "GB",
                    userData.customerId,
                    splitUrl(campaignUrl, 3)[1],
                    "2",
                    "1"
                )
            )
        }
        cancel.setOnClickListener(AddToFavouriteDismissListener(mDialog))
        mDialog.create()
        mDialog.show()
    }


    /**
     * The advert is marked as seen as soon as the dialog is built, before the image loads, so even
     * an immediate close stops the promotional request on the next start.
     */
    @Suppress("DEPRECATION")
    private fun advertiseDialog(imagePath: String, url: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_advertise)
        dialog.setCancelable(true)
        val image = dialog.findViewById<ImageView>(R.id.ad_image)
        val spf = this.getSharedPreferences(
            "adverts_pref",
            Context.MODE_PRIVATE
        )
        val editor = spf.edit()
        editor.putString("advertisement_view", "1")
        editor.apply()

        Picasso.get().load(imagePath).placeholder(R.drawable.placeholder).into(image)
        val close = dialog.findViewById<ImageView>(R.id.close)
        // Tapping the image opens the url with any app that handles it; with none the exception is
        // logged and the dialog still closes.
        image.setOnClickListener {
            val openURL = Intent(Intent.ACTION_VIEW)
            openURL.data = Uri.parse(url)
            try {
                startActivity(openURL)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
            dialog.dismiss()
        }
        close.setOnClickListener(AdvertiseDismissListener(dialog))
        dialog.show()

    }

    /**
     * Returns at once when the flag is stored; otherwise a new referrer client connects from the
     * background executor.
     */
    private fun checkInstallReferrer() {
        val customerPreferences = getPreferences(Context.MODE_PRIVATE)
        if (customerPreferences.getBoolean(prefKey, false)) {
            // Already checked Install Referrer
            return
        }

        // Create a new ReferrerClient
        val referrerClient = InstallReferrerClient.newBuilder(this).build()

        backgroundExecutor.execute { getInstallReferrerFromClient(referrerClient) }
    }

    /**
     * On OK the referrer string is read and tracked, then the flag is stored and the connection
     * closed. A RemoteException or any other response code closes the connection without storing
     * the flag, so a later launch tries again; a disconnection is ignored.
     */
    @Suppress("DEPRECATION")
    private fun getInstallReferrerFromClient(referrerClient: InstallReferrerClient) {
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        // Connection established
                        var response: ReferrerDetails? = null
                        try {
                            response = referrerClient.installReferrer
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                            referrerClient.endConnection()
                            return
                        }
                        val referrerUrl = response!!.installReferrer
                        trackInstallReferrer(referrerUrl)
                        val customerPreferences = getPreferences(Context.MODE_PRIVATE)

                        // Mark that we've checked the Install Referrer data
                        customerPreferences.edit().putBoolean(prefKey, true).apply()

                        // End the connection
                        referrerClient.endConnection()
                    }
                    else -> referrerClient.endConnection()
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }

    /**
     * Work is posted to the main looper so campaignUrl and the model request are handled on the
     * thread the observers use. The referrer is also fed to CampaignTrackingReceiver directly, and
     * unless the value after the first "=" is "google-play", a campaign screen view is sent and
     * user data is requested for the install-events observer.
     */
    private fun trackInstallReferrer(referrerUrl: String) {
        Handler(mainLooper).post {
            val installReferrerReceiver: CampaignTrackingReceiver = CampaignTrackingReceiver()
            val intent = Intent("com.android.vending.INSTALL_REFERRER")
            intent.putExtra("referrer", referrerUrl)
            installReferrerReceiver.onReceive(applicationContext, intent)
            Log.i("Referral Url install", referrerUrl)
            campaignUrl = referrerUrl
            val media = referrerUrl.split("&")[0]
            val medium = media.substring(referrerUrl.indexOf("=") + 1)
            if (medium != "google-play") {
                Log.i("Referral Urll install", referrerUrl)
                // defaultTracker is dereferenced with !!, so the application has to have set it
                // before a campaign install is tracked.
                val mTracker: Tracker? = ZalveTraApplication.defaultTracker
                mTracker!!.setScreenName("custom_campaign_url_android")
                val builder = HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(referrerUrl)
                model.getUserDataForInstallEvents(this)
                mTracker.send(builder.build())

            }
        }
    }

    /**
     * Confirmation naming the vendor passed in; its button closes it through
     * AddedToFavoriteDismissListener.
     */
    private fun showAddedToFavoriteDialog(vendorName: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.item_added_favorite)
        dialog.setCancelable(true)
        val window = dialog.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val message = dialog.findViewById<AppCompatTextView>(R.id.dialog_message)
        val submitBtn = dialog.findViewById<AppCompatButton>(R.id.positive_button)
        val messages = String.format(
            "Congratulations !! %s has been added to your favorites",
            vendorName
        )
        message.text = messages
        submitBtn.setOnClickListener(AddedToFavoriteDismissListener(dialog))
        dialog.create()
        dialog.show()
    }


    /**
     * Returns the key and value of the zero-based limit-th &-separated pair, so ("a=1&b=2", 1)
     * gives ["b", "2"]. An index past the last pair throws, and a pair without "=" yields a single
     * element.
     */
    private fun splitUrl(url: String, limit: Int): Array<String> {
        val campaign = url.split("&").toTypedArray()
        return campaign[limit].split("=").toTypedArray()
    }

    /**
     * Only the first fix is used: it is geocoded, then updates are removed and the manager is set
     * to null.
     */
    override fun onLocationChanged(location: Location) {

        getCountryName(location.latitude, location.longitude)
        if (locationManager != null) {
            locationManager!!.removeUpdates(this)
            locationManager = null
        }
    }


    /**
     * Stops updates while the activity is in the background but keeps the manager, so onResume can
     * request them again.
     */
    override fun onPause() {
        super.onPause()
        if (locationManager != null) {
            locationManager!!.removeUpdates(this)
        }
    }


    /**
     * Fetches the app's store listing with Jsoup on a background thread and stores the text of the
     * seventh element with class htlgb in latestAppVersion; any failure, such as no network or
     * fewer elements, leaves the previous value.
     */
    class GetAppLatestVersion : AsyncTask<String, Void, String>() {
        override fun doInBackground(vararg params: String?): String {
            try {
                val document: Document =
                    Jsoup.connect("https://play.google.com/store/apps/details?id=zalvetra.com.user")
                        .get()
                val element = document.getElementsByClass("htlgb")
                val indexName = element[6]
                latestAppVersion = indexName.text()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return latestAppVersion
        }
    }

    /**
     * BackgroundTimer callback; nothing happens here whatever the flag.
     */
    override fun onTaskCompleted(b: Boolean) {

    }
}
