/*
 * Keeps MyOfferFragment's screen in step with each accepted-cars result. It stores the count in
 * the fragment, retitles the third sequence step, enables the find-car layout and swaps the
 * waiting text. Flags on the fragment (isAnimatText, isTimerStopped, isRedirect) make the one-off
 * actions run once across repeated updates. It cancels the fragment's timer, so it relies on that
 * timer being set first. A failed or empty result leaves the screen unchanged.
 */
package zalvetra.com.user.feature.myoffers

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.transferwise.sequencelayout.SequenceStep
import zalvetra.com.user.R
import zalvetra.com.user.feature.booking.caroffer.CarsOfferedActivity
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.AcceptedCars

class AcceptedCarsObserver(private val fragment: MyOfferFragment): Observer<Resource<List<AcceptedCars>>>{
    override fun onChanged(list: Resource<List<AcceptedCars>>) {
        list!!
        if (list.isSuccess) {
            // A successful result must carry data; null data throws here.
            list.data!!
            if (list.data.isNotEmpty()) {
                // The text animation starts at most once; the fragment flag stops every later
                // update from restarting it.
                if (!fragment.isAnimatText) {
                    fragment.animateText()
                }
                fragment.acceptedCars = list.data.size
                // For example, two accepted cars give the title " Offer accepted by 2 car
                // owner(s)".
                fragment.requireView().findViewById<SequenceStep>(R.id.sequence_step_three).setTitle(
                        String.format(
                                " Offer accepted by %s car owner(s)",
                                list.data.size
                        )
                )
                // At three or more acceptances the countdown is hidden and cancelled once, and
                // isTimerStopped stops later updates from doing it again. The !! throws if no
                // timer was created.
                if (fragment.acceptedCars >= 3 && !fragment.isTimerStopped) {
                    fragment.isTimerStopped = true
                    fragment.requireView().findViewById<AppCompatTextView>(R.id.timer_text).visibility =
                            View.GONE
                    fragment.timer!!.cancel()
                }
                fragment.requireView().findViewById<ConstraintLayout>(R.id.find_car_layout_offers).background =
                        ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.background_find_your_car
                        )
                fragment.requireView().findViewById<ConstraintLayout>(R.id.find_car_layout_offers).isEnabled =
                        true
                if (fragment.acceptedCars > 0) {
                    // requireView throws when the fragment has no view, so the catch keeps a late
                    // update from crashing; it only prints the stack trace.
                    try {
                        fragment.requireView().findViewById<AppCompatTextView>(R.id.waiting).text = fragment.getString(R.string.you_got_acceptance)
                        fragment.requireView().findViewById<AppCompatButton>(R.id.resend_offer_button).visibility = View.GONE
                        if (fragment.isRedirect) {
                            // Opens the cars-offered screen after three seconds, passing the
                            // booking id, the view type and the count as text. If the fragment is
                            // no longer added by then, it skips the launch and sets isRedirect
                            // back to true so a later update can redirect again.
                            Handler(Looper.getMainLooper()).postDelayed({
                                if (!fragment.isAdded) {
                                    fragment.isRedirect = true
                                    return@postDelayed
                                }
                                fragment.startActivity(
                                        Intent(
                                                CarsOfferedActivity.intent(
                                                        fragment.requireContext(),
                                                        fragment.bookingId,
                                                        fragment.viewType,
                                                        fragment.acceptedCars.toString()
                                                )
                                        )
                                )
                            }, 3000)
                            // Cleared right after scheduling so that updates arriving within the
                            // delay queue no further launches.
                            fragment.isRedirect = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        fragment.requireView().findViewById<AppCompatTextView>(R.id.waiting).text = fragment.getString(R.string.no_offer_accepted_tag)
                        fragment.requireView().findViewById<AppCompatButton>(R.id.resend_offer_button).visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
