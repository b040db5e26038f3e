/*
 * Request body holding a source, an integer booking id and an integer isFloat.
 */
package zalvetra.com.user.network.request

data class FloatBookingRequest(
    val source: String,
    val booking_id: Int,
    val isFloat: Int
)
