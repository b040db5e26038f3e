/*
 * Turns the server's clock result into the fragment's countdown and the matching screen state. On
 * success it replaces any running timer with one that reports the remaining milliseconds to the
 * fragment once a second. While time remains, it shows the waiting text and starts the
 * accepted-car and viewed-car services. Once time is up, it stops both services, offers a resend
 * and marks the booking timed out. A failed result is ignored.
 */
package zalvetra.com.user.feature.myoffers

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import zalvetra.com.user.R
import zalvetra.com.user.background.AcceptedCarService
import zalvetra.com.user.background.ViewedCarService
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.ClockResponse

class ClockObserver(private val fragment: MyOfferFragment): Observer<Resource<ClockResponse>>{
    override fun onChanged(list: Resource<ClockResponse>) {
        list!!
        if (list.isSuccess){
            // Cancelling first means only one timer drives updateTimer when the clock is
            // refreshed.
            fragment.timer?.cancel()
            // With 90000 ms, onTick reports about 89000, then 88000 and so on, and onFinish
            // reports 0 after about 90 seconds.
            fragment.timer = object : CountDownTimer(list.data!!.milliseconds, 1000){
                override fun onFinish() {
                    fragment.updateTimer(0)
                }

                override fun onTick(millisUntilFinished: Long) {
                   fragment.updateTimer(millisUntilFinished)
                }

            }
            fragment.timer!!.start()
            if (list.data!!.milliseconds > 0){
                fragment.requireView().findViewById<AppCompatTextView>(R.id.waiting).text = fragment.getString(R.string.we_are_waiting_for_the_offer_tag)
                fragment.requireView().findViewById<AppCompatButton>(R.id.resend_offer_button).visibility = View.GONE
                // Each service starts only when it is not already running, so repeated clock
                // updates never start a second copy.
                if (!fragment.isMyServiceRunning(AcceptedCarService::class.java)){
                    fragment.requireActivity().startService(
                            AcceptedCarService.intent(
                                    fragment.requireActivity(),
                                    fragment.model,
                                    fragment
                            )
                    )
                }

                if (!fragment.isMyServiceRunning(ViewedCarService::class.java)){
                    fragment.requireActivity().startService(
                            ViewedCarService.intent(
                                    fragment.requireActivity(),
                                    fragment
                            )
                    )
                }

            }else{
                // Reached when the remaining time is zero or less; the timer started above is
                // cancelled straight away.
                fragment.timer!!.cancel()
                fragment.requireActivity().stopService(
                        Intent(
                                fragment.requireContext(),
                                ViewedCarService::class.java
                        )
                )
                fragment.requireActivity().stopService(
                        Intent(
                                fragment.requireContext(),
                                AcceptedCarService::class.java
                        )
                )
                fragment.requireView().findViewById<AppCompatTextView>(R.id.waiting).text = fragment.getString(R.string.modify_offer_tag)
                fragment.requireView().findViewById<AppCompatTextView>(R.id.offers_shortly).visibility = View.GONE
                fragment.requireView().findViewById<AppCompatButton>(R.id.resend_offer_button).visibility = View.VISIBLE
                // Records on the fragment that the booking window has ended.
                fragment.isBookingTimerOut = true
            }
        }
    }
}
