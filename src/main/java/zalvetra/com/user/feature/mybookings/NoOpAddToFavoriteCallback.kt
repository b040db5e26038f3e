/*
 * Stateless singleton callback that takes a name, mobile number and booking and does nothing with
 * them.
 */
package zalvetra.com.user.feature.mybookings

import zalvetra.com.user.network.response.AllBookingResponse

object NoOpAddToFavoriteCallback : Function3<String, String, AllBookingResponse, Unit> {
    override fun invoke(name: String, mobileNo: String, booking: AllBookingResponse) {
        // No-op callback
    }

}
