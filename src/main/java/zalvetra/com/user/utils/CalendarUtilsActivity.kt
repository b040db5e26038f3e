/*
 * A date and time picker screen that hands a start and end value back to the screen that opened
 * it. The companion intent() packs the initial dates and the trip type. onInitialized unpacks
 * them, builds one or two pager tabs, and wires the seek bars and the confirm button. The pager
 * calls startDateSelection and endDateSelection through DateCallback; these fill the labels,
 * convert the date to yyyy-MM-dd and ask the model for timings. The timingLiveData observer then
 * either rejects the day or, for a start date, opens a time sheet. dateSelectionType, canProceed,
 * startD/endD and the two yyyy-MM-dd labels carry state between these callbacks and the final
 * check.
 */
package zalvetra.com.user.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.SeekBar

import androidx.lifecycle.Observer

import zalvetra.com.user.R
import zalvetra.com.user.base.BaseActivity
import zalvetra.com.user.base.Content
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.feature.homepage.HomeViewModel
import zalvetra.com.user.network.request.TimingRequest

import kotlinx.android.synthetic.main.activity_calendar_utils.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Content(R.layout.activity_calendar_utils)
class CalendarUtilsActivity : BaseActivity<HomeViewModel>(), DateCallback {

    companion object {
        const val BUNDLE = "BUNDLE"
        const val START_DATE = "START DATE"
        const val END_DATE = "END DATE"
        const val TYPE = "TYPE"
        const val SINGLE_TRIP = "SINGLE_TRIP"
        const val RETURN_TRIP = "RETURN TRIP"

        /**
         * The three strings travel in a nested Bundle under BUNDLE. onInitialized reads each key
         * with !!, so all three must be non-null when the screen is launched through this intent.
         * Type should be SINGLE_TRIP or RETURN_TRIP; the confirm handler has no branch for any
         * other value.
         */
        fun intent(context: Context, startDate: String, endDate: String, type: String): Intent {
            return Intent(context, CalendarUtilsActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString(START_DATE, startDate)
                bundle.putString(END_DATE, endDate)
                bundle.putString(TYPE, type)
                putExtra(BUNDLE, bundle)
            }
        }
    }

    lateinit var alertDialog: CustomDialog
    private lateinit var mAdapter: DatePagerAdapter
    lateinit var loader: Loading
    /**
     * Full timestamps used for the end-before-start check. startD is set only after a time is
     * picked in the sheet; endD is set in endDateSelection.
     */
    var startD: Date? = null
    var endD: Date? = null
    /**
     * Last progress seen on each seek bar, compared with the new progress to tell which way the
     * thumb moved.
     */
    private var startDateProg = 0
    private var endDateProg = 0
    private var startDate = ""
    private var endDate = ""
    /**
     * Hour counters that start at 10 and move by one per detected step, whatever the size of the
     * jump.
     */
    private var prog = 10
    private var endProg = 10
    /**
     * Shared by both seek bar listeners, so it holds the AM/PM of whichever bar moved last.
     */
    private var time = "AM"
    private var startLabel = ""
    var startDateLabel = ""
    var endDateLabel = ""
    private var endLabel = ""
    private var typeOfTrip = ""
    var dateType = ""
    private var startYear = ""
    private var endYear = ""
    /**
     * Set to "start date", "end date" or "wrong date". The observer uses it to pick which label to
     * compare, and isDateValidation uses it to pick its message.
     */
    var dateSelectionType = ""
    /**
     * Gate read by the confirm button. It is cleared when a timing response arrives and set again
     * only for a bookable day. The end-before-start checks also clear it.
     */
    var canProceed = true
    /**
     * Parsed leniently, so an hour counter above 12 rolls over. For example, 14 parses to 14:00
     * and formats back as "02".
     */
    private var dateFormat: SimpleDateFormat = SimpleDateFormat("hh", Locale.ENGLISH)
    /**
     * These are the two accepted shapes of the pager's date text. format2, with a period after the
     * month, is tried only when format throws.
     */
    private val format = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
    private val format2 = SimpleDateFormat("dd MMM. yyyy", Locale.ENGLISH)
    /**
     * Combines a yyyy-MM-dd label with time text, so that text must read like "hh:mm a". Otherwise
     * parse throws.
     */
    val timeFormat = SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH)
    val normalFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)


    override fun inject(component: ActivityComponent) {
        component.inject(this)

    }

    override fun onInitialized(savedInstanceState: Bundle?) {
        loader = Loading(this)
        // Each response closes the loader opened by the selection callbacks before it is handled.
        model.timingLiveData.observe(this, Observer {
            loader.dismiss()
            if (it.isSuccess) {
                // Cleared first so that a rejected day leaves confirm blocked.
                canProceed = false
                val prev = if (dateSelectionType == "start date") {
                    normalFormat.parse(startDateLabel)
                } else {
                    normalFormat.parse(endDateLabel)
                }

                // The first bookable date lies after the selected one: nothing is available
                val date = normalFormat.parse(it.data!!.date!!)
                // Only a first bookable day strictly after the chosen one is rejected. If both are
                // the same day, after() is false and the flow continues.
                if (date!!.after(prev)) {
                    alertDialog = CustomDialog(this, {
                        alertDialog.dismiss()
                    }, {
                        alertDialog.dismiss()
                    }, "Ok", "Cancel")
                    alertDialog.showProgress(
                        "Alert",
                        "No booking is available for today,please select further date"
                    )
                } else {
                    // For an end date, restoring canProceed is all that happens; only a start date
                    // opens the time sheet.
                    canProceed = true
                    if (dateSelectionType == "start date") {
                        val timeBottomSheet = TimeBottomSheet(
                            this,
                            it.data,
                            dateType
                        ) { _, time ->
                            if (time.isNotEmpty()) {
                                start_date_time.text = time
                                // startD combines the chosen day with the time the sheet returned.
                                startD = timeFormat.parse(startDateLabel + " " + start_date_time.text.toString())
                                try {
                                    // Posted on the current thread's looper and run 75 ms later,
                                    // after the sheet callback returns.
                                    Handler().postDelayed({
                                        date_view_pager.currentItem = 2
                                    }, 75)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // If an end was already chosen and now falls before the new start,
                                // the pair is marked out of order and confirm stays blocked.
                                if (endD != null && endD!!.before(startD)) {
                                    dateSelectionType = "wrong date"
                                    canProceed = false
                                }
                            } else {
                                // An empty time clears the start display, which makes the confirm
                                // checks fail.
                                start_date_day.text = ""
                                from_date_month.text = ""
                                start_date_time.text = ""
                            }
                        }
                        timeBottomSheet.show(supportFragmentManager, "Time Sheet")
                        // The sheet cannot be dismissed by tapping outside it, so it closes
                        // through its own callback.
                        timeBottomSheet.isCancelable = false

                    }
                }
            } else {
                // On failure, only a toast is shown, and canProceed stays false from the earlier
                // step.
                DeviceUtils.showToastMessage(this, it.message!!)
            }
        })
        // If the bundle is missing, every field stays empty. typeOfTrip then matches neither trip
        // type, so only the single-tab layout is built.
        val bundle = intent.getBundleExtra(BUNDLE)
        if (bundle != null) {
            startDate = bundle.getString(START_DATE)!!
            endDate = bundle.getString(END_DATE)!!
            typeOfTrip = bundle.getString(TYPE)!!
            from_date.text = startDate
        }
        mAdapter = DatePagerAdapter(supportFragmentManager)

        // A return trip gets a second tab for the end date plus the note. Both branches hide the
        // end seek bar and the to_date text.
        if (typeOfTrip == RETURN_TRIP) {
            note.visibility = View.VISIBLE
            mAdapter.addFragments(FromLocationFragment(), "From Date")
            mAdapter.addFragments(ToLocationFragment(), "To Date")
            to_tag.visibility = View.GONE
            to_date.visibility = View.GONE
            end_tag.visibility = View.GONE
            end_seek_bar.visibility = View.GONE
        } else {
            mAdapter.addFragments(FromLocationFragment(), "From Date")
            note.visibility = View.INVISIBLE
            to_tag.visibility = View.GONE
            to_date.visibility = View.GONE
            end_tag.visibility = View.GONE
            end_seek_bar.visibility = View.GONE
        }
        date_view_pager.adapter = mAdapter
        date_tab_layout.setupWithViewPager(date_view_pager)
        back_arrow.setOnClickListener {
            finish()
        }
        start_seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progr: Int, fromUser: Boolean) {
                // Step the hour up or down following the direction of the thumb
                if (startDateProg + 1 > progr || 14 < progr) {
                    if (progr < startDateProg) {
                        startDateProg = progr
                        prog--
                    }
                } else {
                    prog++
                    startDateProg = progr
                }
                // The counter modulo 24 below 12 gives AM. For example, 14 gives PM, shown as
                // "02PM".
                time = if (prog % 24 < 12) "AM" else "PM"
                // This is the thumb's pixel offset along the track. For example, width 500,
                // thumbOffset 25, max 20 and progress 10 give 10*450/20 = 225.
                val pos = progr * (seekBar!!.width - 2 * seekBar.thumbOffset) / seekBar.max
                val hours = dateFormat.parse(prog.toString())!!
                val hour = dateFormat.format(hours)
                start_date_time.text = "$hour$time"
                // Keep the label above the thumb
                start_text.x = seekBar.x + pos + seekBar.thumbOffset / 2
                start_text.text = String.format("%s %2s", hour, time)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // Mirrors the start bar, using endDateProg and endProg and writing to to_date_time and
        // end_text.
        end_seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (endDateProg + 1 > progress || 14 < progress) {
                    if (progress < endDateProg) {
                        endDateProg = progress
                        endProg--
                    }
                } else {
                    endProg++
                    endDateProg = progress
                }
                time = if (endProg % 24 < 12) "AM" else "PM"
                val pos = progress * (seekBar!!.width - 2 * seekBar.thumbOffset) / seekBar.max
                val hours = dateFormat.parse(endProg.toString())!!
                val hour = dateFormat.format(hours)
                to_date_time.text = "$hour$time"
                end_text.x = seekBar.x + pos + seekBar.thumbOffset / 2
                end_text.text = String.format("%s %2s", hour, time)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Returns result code 1 with "start_date" and "end_date" strings of the form day, month,
        // year and time. If the trip type matches neither branch, the tap does nothing.
        confirm_booking.setOnClickListener {
            when (typeOfTrip) {
                RETURN_TRIP -> {
                    if (isDateValidation()) {
                        val intent = Intent()
                        intent.putExtra(
                            "start_date",
                            start_date_day.text.toString() + " " + from_date_month.text.toString() + " " + startYear + " " + start_date_time.text.toString()
                        )
                        intent.putExtra(
                            "end_date",
                            to_date_day.text.toString() + " " + to_date_month.text.toString() + " " + endYear + " " + to_date_time.text.toString()
                        )
                        setResult(1, intent)
                        finish()
                    }
                }

                SINGLE_TRIP -> {
                    // A single trip needs all three start fields filled and canProceed still set.
                    if (start_date_day.text.toString().isNotEmpty() && from_date_month.text.toString()
                            .isNotEmpty() && start_date_time.text.toString().isNotEmpty() && canProceed
                    ) {
                        val intent = Intent()
                        intent.putExtra(
                            "start_date",
                            start_date_day.text.toString() + " " + from_date_month.text.toString() + " " + startYear + " " + start_date_time.text.toString()
                        )
                        // A single trip sends the start value again as the end.
                        intent.putExtra(
                            "end_date",
                            start_date_day.text.toString() + " " + from_date_month.text.toString() + " " + startYear + " " + start_date_time.text.toString()
                        )
                        setResult(1, intent)
                        finish()
                    } else {
                        DeviceUtils.showToastMessage(this, getString(R.string.select_start_date_tag))
                    }
                }
            }
        }
    }

    /**
     * Each failing branch shows its own toast before returning false. The two missing-field
     * branches fire only when all three fields of that side are empty.
     */
    private fun isDateValidation(): Boolean {
        if (start_date_day.text.toString()
                .isEmpty() && from_date_month.text.toString()
                .isEmpty() && start_date_time.text.toString().isEmpty()
        ) {
            DeviceUtils.showToastMessage(this, "Please select start date")
            return false
        } else if (to_date_day.text.toString()
                .isEmpty() && to_date_month.text.toString()
                .isEmpty() && to_date_time.text.isEmpty()
        ) {
            DeviceUtils.showToastMessage(this, "Please select end date")
            return false
        } else if (!canProceed) {
            // A dateSelectionType outside these three values still returns false, but without a
            // toast.
            when (dateSelectionType) {
                "start date" -> DeviceUtils.showToastMessage(this, "Please change start date")
                "end date" -> DeviceUtils.showToastMessage(this, "Please change end date")
                "wrong date" -> DeviceUtils.showToastMessage(
                    this,
                    "Cannot set end date before start date"
                )
            }
            return false
        }
        return true
    }


    /**
     * The text must have at least three space-separated parts (day, month, year); fewer throw
     * IndexOutOfBoundsException. If neither format parses, the second parse throws out of this
     * method.
     */
    override fun startDateSelection(startDate: String) {
        start_date_day.text = startDate.split(" ")[0]
        from_date_month.text = startDate.split(" ")[1]
        startYear = startDate.split(" ")[2]
        from_date_card.visibility = View.VISIBLE
        dateSelectionType = "start date"
        try {
            val dat = format.parse(startDate)!!
            startDateLabel = normalFormat.format(dat)
        } catch (e: Exception) {
            e.printStackTrace()
            val dat = format2.parse(startDate)!!
            startDateLabel = normalFormat.format(dat)
        }
        // The reply arrives in the timingLiveData observer registered in onInitialized, which also
        // closes this loader.
        model.getTimings(TimingRequest("GB", startDateLabel))
        loader.showProgressBar("Checking Availability", "Please wait")

    }

    override fun endDateSelection(endDate: String) {
        to_date.text = endDate
        to_date_month.text = endDate.split(" ")[1]
        to_date_day.text = endDate.split(" ")[0]
        // The end is fixed at 11:59 PM. As a result, an end on the same day as the start is after
        // any start time up to 11:59 PM.
        to_date_time.text = "11:59 PM"
        endYear = endDate.split(" ")[2]
        dateSelectionType = "end date"
        try {
            val dat = format.parse(endDate)!!
            endDateLabel = normalFormat.format(dat)
        } catch (e: Exception) {
            e.printStackTrace()
            val dat = format2.parse(endDate)!!
            endDateLabel = normalFormat.format(dat)
        }
        endD = timeFormat.parse(endDateLabel + " " + to_date_time.text.toString())

        to_date_card.visibility = View.VISIBLE

        // Until a start time has been picked, no timing request is made and canProceed keeps its
        // current value.
        if (startD != null) {
            if (endD!!.after(startD)) {
                model.getTimings(TimingRequest("GB", endDateLabel))
                dateSelectionType = "end date"
                canProceed = true
                loader.showProgressBar("Checking Availability", "Please wait")

            } else {
                // An end that is not strictly after the start is marked "wrong date", and confirm
                // stays blocked until one of the dates changes.
                DeviceUtils.showToastMessage(this, getString(R.string.end_date_error_tag))
                dateSelectionType = "wrong date"
                canProceed = false
            }
        } else {
            DeviceUtils.showToastMessage(this, getString(R.string.select_start_date_tag))
        }

    }

    override fun onResume() {
        super.onResume()
        // Reports this screen's name every time it resumes, including on return from another
        // screen.
        sendAnalyticsReport("Calendar Utils Activity")
    }

}
