package zalvetra.com.user.feature.mybookings

/**
 * Singleton that ignores both IDs; invoking it has no effect.
 */
object OnViewCreatedCallback5:Function2<String, String, Unit> {
    override fun invoke(bookingId: String, customerId: String) {
        // No-op callback
    }

}
