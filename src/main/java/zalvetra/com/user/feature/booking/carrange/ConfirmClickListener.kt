/*
 * Handles the confirm tap on the car range screen by reading and writing state on the
 * CarRangeActivity it holds. It first sets the activity's rate, from the breakpoint matching the
 * slider or, with no breakpoints, from a price field, and logs the chosen range as analytics.
 * Then, if online with a valid email, it starts the OTP step; otherwise it shows a dialog.
 */
package zalvetra.com.user.feature.booking.carrange

import android.util.Patterns
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.xw.repo.BubbleSeekBar
import zalvetra.com.user.R
import zalvetra.com.user.network.model.AnalyticsData
import zalvetra.com.user.network.model.PRICERANGE
import zalvetra.com.user.utils.CustomDialog
import zalvetra.com.user.utils.DeviceUtils

internal class ConfirmClickListener(private val rangeActivity: CarRangeActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (rangeActivity.mBreakList.isNotEmpty()) {
            val seekBar = rangeActivity.findViewById<BubbleSeekBar>(R.id.range_slider)
            // Slider stops 0/25/50/75/100 map to the five breakpoints
            val value = when (seekBar.progress) {
                0 -> {
                    rangeActivity.rate = rangeActivity.mBreakList[0].value
                    PRICERANGE.DECREASE_PRICE_RANGE.value
                }
                25 -> {
                    rangeActivity.rate = rangeActivity.mBreakList[1].value
                    PRICERANGE.DECREASE_PRICE_RANGE.value
                }
                50 -> {
                    rangeActivity.rate = rangeActivity.mBreakList[2].value
                    PRICERANGE.DEFAULT_PRICE_RANGE.value
                }
                75 -> {
                    rangeActivity.rate = rangeActivity.mBreakList[3].value
                    PRICERANGE.INCREASE_PRICE_RANGE.value
                }
                100 -> {
                    rangeActivity.rate = rangeActivity.mBreakList[4].value
                    PRICERANGE.INCREASE_PRICE_RANGE.value
                }
                else -> {
                    ""
                }
            }
            // The value field carries the range label picked above, for example
            // DEFAULT_PRICE_RANGE at progress 50.
            DeviceUtils.sendAnalyticsData(
                rangeActivity,
                AnalyticsData(
                    rangeActivity.userResponse.customerId,
                    "slider_range_event",
                    value,
                    "slider_range_event",
                    ""
                )
            )

        } else {
            // Without breakpoints, rate takes whatever text the first price field shows, and no
            // analytics event is sent.
            val priceField = rangeActivity.findViewById<AppCompatTextView>(R.id.price_range_one)
            rangeActivity.rate = priceField.text.toString()
        }
        if (DeviceUtils.isInternetAvailable(rangeActivity)) {
            // The email must be non-empty and match Android's email pattern before the OTP flow
            // starts.
            if (rangeActivity.userResponse.emailAddress.isNotEmpty() &&
                Patterns.EMAIL_ADDRESS.matcher(rangeActivity.userResponse.emailAddress).matches()
            )
                rangeActivity.initiateOtp()
            else
                rangeActivity.showInvalidEmailDialog()

        } else {
            // Offline, a new CustomDialog replaces the activity's customDialog, and its first
            // callback dismisses that same dialog.
            rangeActivity.customDialog = CustomDialog(
                rangeActivity,
                {
                    rangeActivity.customDialog.dismiss()
                },
                { },
                "Ok",
                ""
            )
            rangeActivity.customDialog.showProgress(
                "No Internet Connection",
                "You are not connected to internet.Make sure Wi-Fi/Mobile data is on ,Airplane Mode is off and try again"
            )
        }
    }

}
