/*
 * Holds source, from and to dates, band name and city as strings, without SerializedName
 * annotations.
 */
package zalvetra.com.user.network.request

data class CarAvailabilityRequest(
    val source: String,
    val fromDate: String,
    val toDate: String,
    val bandName: String,
    val fromCity: String
)
