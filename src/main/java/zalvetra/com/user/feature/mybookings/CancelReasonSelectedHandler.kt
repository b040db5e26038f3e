/*
 * Takes the chosen cancellation reason, closes the cancel dialog, shows a progress loader, then
 * asks the fragment's model to cancel the booking with that reason.
 */
package zalvetra.com.user.feature.mybookings

import zalvetra.com.user.network.request.CancelBookingRequest

class CancelReasonSelectedHandler(private  val fragment: CurrentBookingFragment) :
    Function1<String, Unit> {
    override fun invoke(reason: String) {
        fragment.cancelBooking.dismiss()
        fragment.loader.showProgressBar("Cancelling your offer", "Please wait")
        fragment.model.cancelBooking(
            CancelBookingRequest(fragment.bookingId, fragment.customerId, "GB", reason)
        )
    }

}
