/*
 * Two booking states: a live booking or an upcoming one.
 */
package zalvetra.com.user.network.model

enum class BookingType {
  LIVE_BOOKING, UPCOMING_BOOKING
}
