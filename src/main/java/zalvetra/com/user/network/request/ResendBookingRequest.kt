/*
 * Holds the fields of a resend-booking request; Gson writes each non-null String property under
 * the snake_case key set on its backing field.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

/**
 * Every value is a String, including rate, dates, pickup_time, booking_id and only_drop, so each
 * goes out as a JSON string in whatever format the caller builds it; the keys come from the
 * annotations, not the property names.
 */
data class ResendBookingRequest(
    @field:SerializedName("source")
    val source: String,
    @field:SerializedName("band_name")
    val bandName: String,
    @field:SerializedName("search_type")
    val searchType: String,
    @field:SerializedName("from_city")
    val fromCity: String,
    @field:SerializedName("rate")
    val rate: String,
    @field:SerializedName("from_date")
    val fromDate: String,
    @field:SerializedName("to_date")
    val toDate: String,
    @field:SerializedName("pickup_time")
    val pickupTime: String,
    @field:SerializedName("iternary")
    val iternary: String,
    @field:SerializedName("route")
    val route: String,
    @field:SerializedName("package_name")
    val packageName: String,
    @field:SerializedName("booking_id")
    val bookingId: String,
    @field:SerializedName("only_drop")
    val onlyDrop: String,
    @field:SerializedName("to_city")
    val toCity: String
)
