package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

/**
 * One active or upcoming booking. carId is "0" while no car has been allotted.
 */
data class UpcomingBookingResponse(
    @SerializedName("car_id") val carId: String
)
