/*
 * Callback interface that reports a booking flag together with a screen name string.
 */
package zalvetra.com.user.utils

interface BookingCallback {
    fun bookingConfirmed(flag: Boolean, screen: String)
}
