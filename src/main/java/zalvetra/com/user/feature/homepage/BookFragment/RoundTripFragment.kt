package zalvetra.com.user.feature.homepage.BookFragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import zalvetra.com.user.R
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.AllBookingsRequest
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.utils.CarBottomSheet
import zalvetra.com.user.utils.CustomDialog
import zalvetra.com.user.utils.DeviceUtils
import io.reactivex.schedulers.Schedulers

class RoundTripFragment() {

    class RoundTripClickListener(private val fragment: RoundTripFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Does nothing when validation fails.
            if (fragment.isValidation()) {
                if (DeviceUtils.isInternetAvailable(fragment.requireContext())) {
                    println("is checked is ${fragment.isChecked}")
                    fragment.model.getAllOffers(AllBookingsRequest("GB",fragment.userResponse.customerId,"2"))
                    fragment.loader.showProgressBar("Loading","Please wait")
                } else {
                    fragment.customDialog =
                        CustomDialog(fragment.requireContext(), {
                            fragment.customDialog.dismiss()
                        }, {

                        }, "Ok", "")
                    fragment.customDialog.showProgress(
                        "No Internet Connection",
                        "You are not connected to internet.Make sure Wi-Fi/Mobile data is on " +
                                ",Airplane Mode is off and try again"
                    )
                }
            }
        }
    }

    class CarBandSuccessObserver(private val fragment: RoundTripFragment) :
        Observer<Resource<List<CarBandResponse>>> {
        override fun onChanged(t: Resource<List<CarBandResponse>>) {
            fragment.loader.dismiss()
            if (t.isSuccess()) {

                // The insert runs only after the delete completes, so the cached band table holds
                // just this list; if the delete fails, the insert is skipped and the error is only
                // printed.
                DbManager(fragment.requireContext()).carDao().deleteBand()
                    .subscribeOn(Schedulers.io()).subscribe({
                        DbManager(fragment.requireContext()).carDao()
                            .insertCarData(t.data!!).subscribeOn(Schedulers.io()).subscribe({

                            }, {})
                    }, {
                        it.printStackTrace()
                    })
                // The sheet opens right away with the server list and does not wait for the cache
                // write on the io thread.
                CarBottomSheet(fragment.selectedPos, t.data!!) { pos, band ->
                    fragment.carBandResponse = band
                    fragment.selectedPos = pos
                    // Throws if the user picks a band after the fragment's view is gone.
                    fragment.view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text =
                        band.master_name
                }.show(fragment.requireActivity().supportFragmentManager, "Car Sheet")


            }
        }

    }

    class CarBandResponseObserver(private val fragment: RoundTripFragment) :
        Observer<Resource<List<CarBandResponse>>> {
        override fun onChanged(t: Resource<List<CarBandResponse>>) {
            // Dismissed first so that every result, success or not, clears the loader.
            fragment.loader.dismiss()
            if (t.isSuccessResponse()) {

                CarBottomSheet(fragment.selectedPos, t.data!!) { pos, band ->
                    fragment.carBandResponse = band
                    fragment.selectedPos = pos
                    fragment.view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text =
                        band.master_name
                }.show(fragment.requireActivity().supportFragmentManager, "Car Sheet")
                DeviceUtils.showToastMessage(
                    fragment.requireContext(),
                    fragment.getString(R.string.car_another_band_available_tag)
                )
            } else {
                // Maps the status to isCarAvailable: "1" allows proceeding, "0" blocks with the
                // server message, and any other value blocks with the message and is stored as
                // "2".
                when (t.status) {
                    "1" -> {
                        fragment.canProceed = true
                        fragment.isCarAvailable = "1"
                        fragment.loader.dismiss()
                        // This loader is left open here and is not dismissed in this branch.
                        fragment.loader.showProgressBar(
                            "Finding best car for you",
                            "Please wait"
                        )
                    }
                    "0" -> {
                        fragment.canProceed = false
                        // Throws if a "0" status arrives without a message.
                        fragment.carMsg = t.message!!
                        fragment.isCarAvailable = "0"
                    }
                    else -> {
                        fragment.canProceed = false
                        fragment.carMsg = t.message!!
                        fragment.isCarAvailable = "2"
                    }
                }

                // Runs after the flags above are set, so it sees the new availability.
                fragment.carRange()
            }
        }
    }

    class CarBandLoadObserver(private val fragment: RoundTripFragment) :
        Observer<Resource<List<CarBandResponse>>> {
        override fun onChanged(t: Resource<List<CarBandResponse>>) {
            fragment.loader.dismiss()
            if (t.isSuccess()) {
                CarBottomSheet(fragment.selectedPos, t.data!!) { pos, band ->
                    fragment.carBandResponse = band
                    fragment.selectedPos = pos
                    fragment.view!!.findViewById<AppCompatTextView>(R.id.type_of_car).text =
                        band.master_name
                }.show(fragment.requireActivity().supportFragmentManager, "Car Sheet")
            } else {
                // On failure the band list is requested again, and the loader stays up until an
                // observer dismisses it.
                fragment.loader.showProgressBar("Please wait", "Loading Band")
                fragment.model.getCartType("GB")
            }
        }
    }
}
