/*
 * Generic wrapper around a payload of any type; get() returns the same data reference.
 */
package zalvetra.com.user.network.request

class NewBookingRequest<T>(val data: T) {
    fun get() = this.data
}
