/*
 * Groups the details of one round-trip booking into a single data-class value. Because it
 * implements java.io.Serializable, the whole object, including its pricing HashMap, can be written
 * and read with standard Java serialization.
 */
package zalvetra.com.user.network.request

import java.io.Serializable
import java.util.HashMap

/**
 * Only roundTripPricing is a var, so the map can be swapped after construction. copy() shares the
 * same map instance, so editing its entries through a copy also changes the original.
 */
data class BookingRoundTrip(
    val source: String, val bandName: String,

    val searchType: String,

    val fromCity: String,

    val packageName: String,

    val fromDate: String,

    val pickupTime: String,

    val toDate: String,

    val itenary: String,

    val route: String,

    val toCity: String,

    val pickupLocation: String,

    val isLumpsum: Int,

    var roundTripPricing: HashMap<String, String>,

    val totalPayment: String,

    val paidPayment: Int,

    val travellerNo: String,

    val travellerName: String,

    val isTollIncluded: Int,

    val isPermitIncluded: Int,

    val remark: String,

    val comission: Int,

    val isDiscount: String,

    val discoutType: String,

    val discount: String,

    val bookerId: Int,

    val bookingMedium: String,

    val bookingType: Int,

    val carModel: String,
    val onlyDrop:String
) : Serializable
