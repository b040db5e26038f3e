/*
 * Handles the cancellation-reasons result. On success it hides the loader, builds a cancel dialog
 * wired to the reason-selected and dismiss handlers, and shows it. On failure it hides the loader
 * and shows the message as a toast.
 */
package zalvetra.com.user.feature.mybookings

import androidx.lifecycle.Observer

import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.response.CancellationReasonResponse
import zalvetra.com.user.utils.CancelDialog
import zalvetra.com.user.utils.DeviceUtils

class CancellationReasonsObserver(private val fragment: CurrentBookingFragment) :
    Observer<Resource<List<CancellationReasonResponse>>> {
    override fun onChanged(it: Resource<List<CancellationReasonResponse>>) {
        if (it.isSuccess) {
            fragment.loader.dismiss()

            // The new dialog is stored in the fragment's cancelBooking, which both handlers later
            // dismiss; it.data!! throws if a success result has null data.
            fragment.cancelBooking = CancelDialog(fragment.requireContext(),
                CancelReasonSelectedHandler(fragment),
                CancelDismissHandler(fragment), "Yes", "No", it.data!!
            )
            fragment.cancelBooking.showProgress(
                "Cancel my booking",
                "Are you sure you want to cancel your booking?"
            )

        } else {
            fragment.loader.dismiss()
            DeviceUtils.showToastMessage(fragment.requireContext(), it.message!!)
        }
    }

}
