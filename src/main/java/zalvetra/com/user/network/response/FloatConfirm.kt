/*
 * Holds a reply's count of cars found and its booking id.
 */
package zalvetra.com.user.network.response

data class FloatConfirm(
        val carsFound:Int,
        val bookingId:Int
)
