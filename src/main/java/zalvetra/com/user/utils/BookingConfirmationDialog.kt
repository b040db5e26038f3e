/*
 * Shows a dialog that the user cannot cancel, summarising one car offer: make and model, band
 * name, fare and firm. When the book button is tapped, it hands that same offer back through the
 * allocateCar lambda. The Dialog is built once in init. showDialog fills and shows it, and dismiss
 * closes it. Booking does not close the dialog itself.
 */
package zalvetra.com.user.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import zalvetra.com.user.R
import zalvetra.com.user.network.response.CarDetailsResponse

class BookingConfirmationDialog(
    val context: Context,
    private val acceptedCars: CarDetailsResponse,
    private val allocateCar : (CarDetailsResponse) -> Unit
) {

    private val dialog : Dialog
    /**
     * The window is stretched to full width with a transparent background, so only the layout's
     * own background is visible. setCancelable(false) stops back presses and outside taps from
     * closing it.
     */
    init {
        dialog = Dialog(context)
        dialog.setContentView(R.layout.layout_confirmation_dialog)
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.setLayout(width, height)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCancelable(false)
    }

    fun showDialog() {
        dialog.show()
        // Views are looked up after show(), once the content view has been set and the dialog
        // shown.
        val layout = dialog.findViewById<ConstraintLayout>(R.id.dismiss)
        val carName = dialog.findViewById<AppCompatTextView>(R.id.car_name)
        val carBandName = dialog.findViewById<AppCompatTextView>(R.id.car_band_name)
        val provider = dialog.findViewById<AppCompatTextView>(R.id.provider)
        val bookCar = dialog.findViewById<AppCompatButton>(R.id.book_car)
        val carFare = dialog.findViewById<AppCompatTextView>(R.id.car_fare)
        val otpLayout = dialog.findViewById<View>(R.id.otp_layout)
        val otpText1 = dialog.findViewById<AppCompatEditText>(R.id.otpText1)
        val otpText2 = dialog.findViewById<AppCompatEditText>(R.id.otpText2)
        val otpText3 = dialog.findViewById<AppCompatEditText>(R.id.otpText3)
        val otpText4 = dialog.findViewById<AppCompatEditText>(R.id.otpText4)

        // %2s pads the model name on the left to at least two characters, so make "Alto" with
        // model "K" reads "Alto  K".
        carName.text = String.format("%s %2s", acceptedCars.makeName, acceptedCars.modelName)
        carBandName.text = acceptedCars.carBandName
        // A fare accepted by the vendor replaces the total payment
        if (acceptedCars.isRejectance == "1") {
            carFare.text = String.format("₹ %s", acceptedCars.acceptedPriceByVendor)
        }else {
            carFare.text = String.format("₹ %s", acceptedCars.totalPayment)
        }
        provider.text = acceptedCars.firmName


        // Because the dialog cannot be cancelled, tapping this layout or calling dismiss() are the
        // only ways to close it.
        layout.setOnClickListener {
            dismiss()
        }

        // Booking leaves the dialog open and passes the unchanged offer object to allocateCar. The
        // caller decides when to call dismiss().
        bookCar.setOnClickListener {
            bookCar.visibility = View.VISIBLE
            otpLayout.visibility = View.GONE

            allocateCar.invoke(acceptedCars)

        }

    }

    fun dismiss() {
        dialog.dismiss()
    }
}
