/*
 * Closes the fragment's cancel dialog when called as a no-argument callback.
 */
package zalvetra.com.user.feature.mybookings

class CancelDismissHandler(private  val fragment: CurrentBookingFragment):Function0<Unit>{
    override fun invoke() {
        fragment.cancelBooking.dismiss()
    }

}
