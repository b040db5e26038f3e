/*
 * Handles the cancellation-reasons result and hides the loader in both cases. On success it opens
 * a confirm dialog built from the reasons, and "Yes" sends the cancel request through the
 * fragment's model. On failure it shows the error message as a toast.
 */
package zalvetra.com.user.feature.myoffers

import androidx.lifecycle.Observer
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.CancelBookingRequest
import zalvetra.com.user.network.response.CancellationReasonResponse
import zalvetra.com.user.utils.CancelDialog
import zalvetra.com.user.utils.DeviceUtils

class CancellationReasonsObserver(private val fragment: MyOfferFragment): Observer<Resource<List<CancellationReasonResponse>>>{
    override fun onChanged(list: Resource<List<CancellationReasonResponse>>) {
        list!!
        fragment.loader.dismiss()
        if (list.isSuccess){
            // The confirm callback gets a value from the dialog and passes it as the last field of
            // the request, after the booking id, the customer id and the fixed "GB".
            fragment.cancelBooking = CancelDialog(fragment.requireContext(), {
                fragment.cancelBooking.dismiss()
                fragment.loader.showProgressBar("Cancelling your offer", "Please wait")
                fragment.model.cancelOffer(
                        CancelBookingRequest(
                                fragment.bookingId,
                                fragment.userResponse.customerId,
                                "GB",
                                it
                        )
                )
            }, {
                fragment.cancelBooking.dismiss()
            }, "Yes", "No", list.data!!)
            fragment.cancelBooking.showProgress("Cancel my offer", "Are you sure you want to cancel your offer?")
        }else{
            // A failed result must carry a message; a null one throws here.
            DeviceUtils.showToastMessage(fragment.requireContext(), list.message!!)
        }
    }
}
