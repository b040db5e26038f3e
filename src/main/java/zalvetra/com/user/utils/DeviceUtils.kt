/*
 * Gathers stateless helpers in a companion object: string constants used as keys, tags and links
 * elsewhere; date formatting and parsing built on shared SimpleDateFormat instances; device checks
 * for network, location and running services; and launchers for share, store and messaging
 * intents. Nothing holds state besides the formatter instances and the fixed map coordinate, so
 * the methods can be called in any order. Date helpers that take a Long treat it as seconds and
 * multiply by 1000 before formatting. Analytics calls need the application's tracker to exist, and
 * expandUrl reports its result through a callback on a worker thread.
 */
package zalvetra.com.user.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Toast

import com.facebook.FacebookSdk
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.FirebaseAnalytics

import zalvetra.com.user.base.ZalveTraApplication
import zalvetra.com.user.network.model.AnalyticsData
import zalvetra.com.user.network.model.DateObj
import zalvetra.com.user.network.model.Days

import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Has no instance members, so every helper is reached through the companion as DeviceUtils.name.
 */
class DeviceUtils {
    companion object {
        const val PLAY_STORE_APP_URL = "https://play.google.com/store/apps/details?id=zalvetra.com.user"
        const val EMAIL_PATTERN = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"
        const val REGISTER_TAG = "register"
        const val LOGIN_TAG = "login"
        const val ADVERTISEMENT_PREF = "adverts_pref"
        const val LOCAL_TRIP = "local"
        const val OUTSTATION_TRIP = "outstation"
        const val TRIP_FILTER = "trip_filter"
        const val CAR_BASE_URL = "https://cars.example/uploads/Car_Photo/car_front/"
        const val AM_TAG = "AM"
        const val PM_TAG = "PM"
        const val RATE_DIALOG = "Rate"
        const val PREF_NAME = "shared_pref"
        const val COUNTDOWN_BR = "zalvetra.com.user.countdown_br"
        const val NEW_BOOKING = " "
        const val ONE_WAY_TRIP = "oneway"
        const val VIEW_CAR_SERVICE = "VIEW_CAR_SERVICE"
        const val NEW_BOOKING_YES = "yes"
        const val NEW_BOOKING_NO = "no"
        const val TRACK_LINK = "track_link"
        const val HIDE_PROGRESS_BAR = "hide_bar"
        const val SOURCE_NAME = "GB"
        const val FLOATED_TO = "floating"
        const val IS_FIRST_TIME = "first_time"
        const val NO_ACCEPTANCE = "no_acceptance"
        const val OFFERS_SCREEN = "offer_screen"
        const val OFFER_INCOMPLETE = "offer_incomplete"
        const val ADVERTISEMENT_VIEWED = "advertisement_view"
        const val APPLICATION_TYPE = "user"
        const val REFLOAT_EVENT = "refloat_event"
        const val REFLOAT_OFFER_EVENT = "refloat_offer_event_triggered"
        const val REFLOAT_OFFER_EVENT_SHOWN = "refloat_offer_event_shown"
        const val CANCEL_BOOKING_EVENT = "cancel_booking_event"
        const val CANCEL_OFFER_EVENT = "cancel_offer_event"
        const val OFFER_FLOAT_EVENT = "offer_float_event"
        const val OFFER_VENDOR_FLOAT_EVENT = "offer_vendor_float_event"
        const val OFFER_OTP_FLOAT_EVENT = "offer_otp_float_event"
        const val USER_CALL_EVENT = "user_call_event"
        const val OFFER_CALL_EVENT = "offer_call_event"
        const val BOOKING_CALL_EVENT = "booking_call_event"
        const val CHECK_PRICE_EVENT = "check_price_event"
        const val SLIDER_RANGE_EVENT = "slider_range_event"
        const val SLIDER_INCREASE_RANGE_EVENT = "slider_increased_range_event"
        const val SLIDER_DECREASE_RANGE_EVENT = "slider_decreased_range_event"
        const val SLIDER_DEFAULT_RANGE_EVENT = "slider_default_range_event"
        const val BOOKING_CANCELLED_EVENT = "booking_cancelled_event"
        const val BOOKING_CONFIRMED_EVENT = "booking_confirmed_event"
        const val BOOKING_SUCCESS = "booking_success"
        const val CANCEL_BOOKING_FLAG = "CANCEL_BOOKING_FLAG"
        const val BOOKING_SUCCES_ID = "booking_id"
        const val TRIP_LIVE = "live"
        const val TRIP_COMPLETED = "completed"
        const val ACCEPTANCE_FILTER = "acceptance_filter"
        const val ONE_CONSTANT = "1"
        const val FOUR_CONSTANT="4"
        const val TWO_CONSTANT = "2"
        const val FIVE_CONSTANT = "5"
        const val SIX_CONSTANT = "6"
        const val THREE_CONSTANT = "3"
        const val SEVEN_CONSTANT = "7"
        const val ZOHO_ACCESS_KEY = "YOUR_ZOHO_ACCESS_KEY"
        const val ZOHO_APP_KEY = "YOUR_ZOHO_APP_KEY"
        const val CUSTOMER_RESEARCH = "0"
        const val CUSTOMER_SEARCH = "1"
        const val VIEW_TYPE_ACCEPTANCE = "acceptance"
        const val VIEW_TYPE_REJECTANCE = "rejectance"
        const val EXOTEL_ACCOUNT_SID = "YOUR_EXOTEL_ACCOUNT_SID"
        const val TUTORIAL_VIDEO_LINK =
            "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/videos%2FWhatsApp%20Video%202021-02-16%20at%2011.56.23%20PM.mp4?alt=media&token=YOUR_DOWNLOAD_TOKEN"
        const val EVENT_IMAGE =
            "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/pngs%2Fevent_image.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"
        const val REWARD_ICON =
            "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/pngs%2Freward_icon.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
        const val APP_NAME = "Example Mobility Corp"
        const val ABOUT_US_CONTENT = "about_gaadi"
        const val PRIVACY_POLICY_CONTENT = "privacy_gaadi"

        // Splash-Screens
        const val SPLASH_SCREEN_ONE = "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/splash_screens%2Fbanner_1.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"
        const val SPLASH_SCREEN_TWO = "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/splash_screens%2Fbanner_2.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN"


        const val SPLASH_TIME = 1000L
        const val FINAL_RECEIPT_LINK = "final_link"
        const val GB_PROMOTIONAL_TYPE = "3"

        // Refer and Invite Attributes
        const val TELEGRAM_MEDIUM = "telegram"
        const val WHATSAPP_MEDIUM = "whatsapp"
        const val MESSAGE_MEDIUM = "message"
        const val QR_MEDIUM = "gb_referral_invite"

        val GAADI_BOOKING_LAT_LNG = LatLng(19.115945, 72.855363)
        /**
         * The shared formatters all use Locale.ENGLISH, so month names and AM/PM markers stay
         * English whatever the device language, and they format in the default time zone. hh is
         * the 12-hour clock, so the patterns that use it need the a marker to tell morning from
         * evening.
         */
        private val normalFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        private val yearDateFormat = SimpleDateFormat("yyyy", Locale.ENGLISH)
        private val dateFormat = SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH)
        private val currentDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
        private val dateTime = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
        private val timeFormat = SimpleDateFormat("hha", Locale.ENGLISH)

        /**
         * Formatting to yyyy-MM-dd and parsing back drops the time of day, giving midnight of
         * today in the default zone, so Date comparisons work on whole days. Parsing its own
         * output cannot yield null, which is why !! is used.
         */
        fun getCurrentDate(): Date = normalFormat.parse(normalFormat.format(Date()))!!

        fun getCurrentYear(): String = yearDateFormat.format(Date())

        /**
         * Parses text such as 09PM into a Date whose hour is 21. Fields other than hour and marker
         * come from the parser's defaults. Text that doesn't fit hha makes parse throw
         * ParseException rather than return null.
         */
        fun convertTimeToDate(time: String): Date? = timeFormat.parse(time)

        fun getCurrentDateInFormat(date: Date): String = currentDateFormat.format(date)

        fun getTime(date: Date): String = dateTime.format(date)

        fun getDate(time: Long): String {
            val cal = Calendar.getInstance()
            val tz = TimeZone.getDefault()
            cal.add(
                Calendar.MILLISECOND,
                tz.getOffset(cal.timeInMillis)
            )
            val sdf = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault())
            // The time argument is seconds since the epoch, and multiplying by 1000 gives the
            // milliseconds Date expects. It is rendered as dd MMM, yyyy in the device's zone and
            // locale.
            val currenTimeZone = Date(time * 1000)
            return "" + sdf.format(currenTimeZone)
        }

        fun getDateTime(inputDate: Date): DateObj {
            // Calendar numbers weekdays 1 to 7 starting at Sunday, and fetchDayOfWeek turns that
            // number into Days.
            val day = getDayOfWeek(inputDate)
            val dayName = fetchDayOfWeek(day)
            // The date is formatted with dd MMM yyyy hh:mm a and split on spaces. Element 0 is the
            // two-digit day of month and element 1 is the month abbreviation.
            val date = dateFormat.format(inputDate).split(" ")[0]
            val time = dateFormat.format(inputDate).split(" ")[1]
            // Starting two characters before the first colon takes the hh:mm a tail, such as 09:30
            // PM, because hh is always two digits.
            val dateTime = dateFormat.format(inputDate).substring(
                dateFormat.format(inputDate).indexOf(":") - 2
            )
            return DateObj(date, time, dayName, dateTime)
        }

        /**
         * Any value outside 1 to 7 falls back to Monday, though Calendar.DAY_OF_WEEK only yields 1
         * to 7.
         */
        private fun fetchDayOfWeek(value: Int): Days {
            return when (value) {
                1 -> Days.Sunday
                2 -> Days.Monday
                3 -> Days.Tuesday
                4 -> Days.Wednesday
                5 -> Days.Thursday
                6 -> Days.Friday
                7 -> Days.Saturday
                else -> Days.Monday
            }
        }

        /**
         * Uses the default time zone and locale, so the weekday is the one on the local calendar.
         */
        private fun getDayOfWeek(date: Date): Int {
            val cal = Calendar.getInstance()
            cal.time = date
            return cal.get(Calendar.DAY_OF_WEEK)
        }

        fun showToastMessage(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

        /**
         * The service lookup is cast as nullable but then forced with !!, so a missing clipboard
         * service ends in a NullPointerException. Copied Text is the clip's label, not its
         * content.
         */
        fun copyToClipboard(text: String, context: Context) {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("Copied Text", text)
            clipboard!!.setPrimaryClip(clip)
        }

        /**
         * Reports only whether the system has an active network, not whether that network reaches
         * the internet. A connected network with no working route still returns true. Below API 23
         * activeNetwork does not exist, so the older activeNetworkInfo is checked instead.
         */
        fun isInternetAvailable(context: Context): Boolean {
            val manager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return if (Build.VERSION.SDK_INT < 23) {
                val networkInfo = manager.activeNetworkInfo
                networkInfo != null
            } else {
                val network = manager.activeNetwork
                network != null
            }
        }

        /**
         * Uses the same seconds-to-milliseconds step as getDate. It differs from
         * convertTimestampToDateFormats only in the pattern, which here joins two-digit day, month
         * and four-digit year with slashes.
         */
        fun convertTimestampToDate(timestamp: Long): String {
            val cal: Calendar = Calendar.getInstance(Locale.ENGLISH)
            cal.timeInMillis = timestamp * 1000L
            return DateFormat.format("dd/MM/yyyy", cal).toString()
        }

        fun convertTimestampToDateFormats(timestamp: Long): String {
            val cal: Calendar = Calendar.getInstance(Locale.ENGLISH)
            cal.timeInMillis = timestamp * 1000L
            return DateFormat.format("dd-MMM-yyyy", cal).toString()
        }

        /**
         * API 28 added LocationManager.isLocationEnabled. Older devices read the LOCATION_MODE
         * secure setting instead: any mode other than off counts as enabled, and a missing setting
         * reads as off.
         */
        fun isLocationEnabled(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lm =
                    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                return lm.isLocationEnabled
            } else {
                val mode: Int = Settings.Secure.getInt(
                    context.contentResolver, Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF
                )
                return mode != Settings.Secure.LOCATION_MODE_OFF
            }
        }

        /**
         * The view must already be measured and laid out, because createBitmap throws
         * IllegalArgumentException when width or height is zero.
         */
        private fun getBitmapFromView(view: View): Bitmap {
            //Define a bitmap with the same size as the view
            val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            //Bind a canvas to it
            val canvas = Canvas(returnedBitmap)
            //Get the view's background
            val bgDrawable = view.background
            if (bgDrawable != null)
            //has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas)
            else
            //does not have background drawable, then draw white background on the canvas
                canvas.drawColor(Color.WHITE)
            // draw the view on the canvas
            view.draw(canvas)
            //return the bitmap
            return returnedBitmap
        }

        /**
         * Captures the view as it currently draws and initialises the Facebook SDK with the
         * activity. It then opens the share dialog with that single photo and a fixed caption.
         */
        fun shareContentToFacebook(businessCardView: View, activity: Activity){
            FacebookSdk.sdkInitialize(activity)
            val photo = SharePhoto.Builder()
                .setBitmap(getBitmapFromView(businessCardView))
                .setCaption("New Caption")
                .build()
            val content = SharePhotoContent.Builder().addPhoto(photo).build()
            ShareDialog.show(activity, content)
        }

        /**
         * Fades the view from transparent to opaque over 1000 ms after a 20 ms delay, then
         * reverses back, repeating forever. The pulse ends only when stopAnimation clears it on
         * the same view.
         */
        fun animateText(view: View){
            val startAnimation = AlphaAnimation(0.0f, 1.0f)
            startAnimation.duration = 1000
            startAnimation.startOffset = 20
            startAnimation.repeatMode = Animation.REVERSE;
            startAnimation.repeatCount = Animation.INFINITE
            view.startAnimation(startAnimation)
        }

        fun stopAnimation(view: View){
            view.clearAnimation()
        }

        /**
         * The link is PLAY_STORE_APP_URL with an added hl parameter, opened by whatever handles
         * VIEW intents for https. startActivity throws ActivityNotFoundException if nothing can
         * handle it.
         */
        fun redirectAppToPlayStore(context: Context){
            val uri = "https://play.google.com/store/apps/details?id=zalvetra.com.user&hl=en_GB"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            context.startActivity(intent)
        }

        fun sendAnalyticsData(context: Context,data: AnalyticsData){
            val hitParam = HashMap<String, String>()
            hitParam["Category"] = data.category
            hitParam["uid"] = data.customerId
            // vendor_name is left out entirely when empty rather than sent as an empty string.
            if(data.vendorName.isNotEmpty()){
                hitParam["vendor_name"] = data.vendorName
            }
            // Reading the tracker throws if the application has none yet. The same uid and optional
            // vendor_name go to both analytics systems.
            ZalveTraApplication.defaultTracker.send(hitParam)

            // In the Firebase bundle, data.eventName is both the logged event name and the key
            // holding data.event, so one parameter carries the event's value alongside uid.
            val bundle = Bundle()
            bundle.putString(data.eventName, data.event)
            bundle.putString("uid", data.customerId)
            if(data.vendorName.isNotEmpty()){
                bundle.putString("vendor_name", data.vendorName)
            }
            FirebaseAnalytics.getInstance(context)
                .logEvent(
                    data.eventName,
                    bundle
                )
        }

        //Check if service is running
        fun isMyServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
            // Matches services by fully qualified class name, and Int.MAX_VALUE asks for every
            // entry. From API 26 this call returns only the caller's own services, so it can
            // detect only this app's services.
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            for (service in manager!!.getRunningServices(Int.MAX_VALUE)) {
                if (serviceClass.name == service.service.className) {
                    return true
                }
            }
            return false
        }

        // create referral links
        fun createReferralInviteLink(medium: String, userId: String): String {
            // The whole UTM string is one referrer parameter, with = and & percent-encoded as %3D
            // and %26 so the store link keeps them inside it. medium and userId are inserted
            // without encoding. For medium whatsapp and userId 42, the tail is
            // &referrer=utm_source%3Dinvite%26utm_medium%3Dwhatsapp%26utm_campaign%3D42.
            return PLAY_STORE_APP_URL + "&referrer=" +
                    "utm_source%3Dinvite" + "%26" + "utm_medium%3D" +
                    medium + "%26" + "utm_campaign%3D" + userId
        }

        // using deeplinks to send message to Whatsapp at given number
        fun sendMsgToWhatsApp(message: String, number: String, context: Context) {
            // Number and message go into the query as given, and Uri.parse does not encode them. A
            // message with spaces or & must therefore already be URL-encoded to arrive intact.
            val uri = "https://api.whatsapp.com/send?phone=$number&text=$message"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            context.startActivity(intent)
        }

        // Share content to whatsapp
        fun shareContentToWhatsapp(context: Context, message: String?) {
            // Tries the regular WhatsApp package first. startActivity throws
            // ActivityNotFoundException when no activity in that package accepts the intent, which
            // sends control to the catch.
            try  // Check if WhatsApp is installed
            {
                val sharingIntent = Intent(
                    Intent.ACTION_SEND
                )
                sharingIntent.type = "text/plain"
                sharingIntent.setPackage("com.whatsapp")
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    message
                )
                context.startActivity(sharingIntent)
            } catch (e: java.lang.Exception) {

                // Catch if WhatsApp is not installed
                val sharingIntent = Intent(
                    Intent.ACTION_SEND
                )
                sharingIntent.type = "text/plain"
                sharingIntent.setPackage("com.whatsapp.w4b") // Whatsapp Business
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    message
                )
                // The fallback to the business package adds FLAG_ACTIVITY_NEW_TASK so it can start
                // from a non-activity context. If that app is absent too, the failure is only
                // printed and the user sees nothing.
                sharingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    context.startActivity(sharingIntent)
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        }

        // expanding shorten url
        @Throws(IOException::class)
        fun expandUrl(shortenedUrl: String?, urlListener: (String) -> Unit) :String {
            // The request runs on a new thread, so the network call stays off the caller's thread.
            // urlListener is invoked on that worker thread, so UI work inside it has to be posted
            // back to the main thread.
            val temp: Thread = object : Thread() {
                override fun run() {
                    try {
                        val url = URL(shortenedUrl)
                        val httpURLConnection: HttpURLConnection = url.openConnection(Proxy.NO_PROXY) as HttpURLConnection
                        try {
                        // With redirects turned off, the short link's 3xx response is read
                        // directly and its Location header holds the target. getHeaderField is
                        // what actually sends the request.
                        httpURLConnection.instanceFollowRedirects = false
                        val expandedURL: String? = httpURLConnection.getHeaderField("Location")
                        // A missing Location header makes !! throw. That lands in the outer catch,
                        // which reports an empty string, as it does for malformed URLs and I/O
                        // failures.
                        urlListener.invoke(expandedURL!!)
                        } finally {
                            // disconnect runs before the outer catch is reached, on success and
                            // failure alike.
                            httpURLConnection.disconnect()
                        }
                    }catch (e: Exception){
                        urlListener.invoke("")
                    }
                }
            }
            temp.start()
            // The expanded address reaches the caller only through urlListener; this return value
            // is the same fixed text on every call.
            return "expandedURL"
        }
    }
}
