/*
 * Singleton callback taking an integer and a booking; it performs no action at all.
 */
package zalvetra.com.user.feature.mybookings

import zalvetra.com.user.network.response.AllBookingResponse

object NoOpShowReviewCallback:Function2<Int, AllBookingResponse, Unit> {
    override fun invoke(p1: Int, p2: AllBookingResponse) {
        // No-op callback
    }

}
