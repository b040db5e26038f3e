/*
 * Singleton callback taking a booking id and customer id; it ignores both.
 */
package zalvetra.com.user.feature.mybookings

object NoOpCancelBookingCallback:Function2<String, String, Unit> {
    override fun invoke(bookingId: String, customerId: String) {
        // No-op callback
    }

}
