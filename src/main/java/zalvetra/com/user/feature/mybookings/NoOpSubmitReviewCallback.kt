/*
 * Singleton callback for two strings, a booking and an integer, all of which it ignores.
 */
package zalvetra.com.user.feature.mybookings

import zalvetra.com.user.network.response.AllBookingResponse

object NoOpSubmitReviewCallback:Function4<String, String, AllBookingResponse, Int, Unit> {
    override fun invoke(p1: String, p2: String, p3: AllBookingResponse, p4: Int) {
        // No-op callback
    }

}
