package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

//To get list of all bookings
data class AllBookingResponse(
    @SerializedName("booking_id")
    val bookingId: String,
    @SerializedName("Car_id")
    var carId: String? = null,
    @SerializedName("Travel_type")
    val travelType: String,
    @SerializedName("Booking_type")
    val bookingType: String,
    @SerializedName("From_date")
    val fromDate: Long,
    @SerializedName("To_date")
    val toDate: Long,
    @SerializedName("From_city")
    val fromCity: String,
    @SerializedName("To_city")
    val toCity: String,
    @SerializedName("from_latitude")
    val fromLatitude: String,
    @SerializedName("from_longitude")
    val fromLongitude: String,
    @SerializedName("to_latitude")
    val toLatitude: String,
    @SerializedName("to_longitude")
    val toLongitude: String,
    @SerializedName("Pickup_location")
    val pickupLocation: String,
    @SerializedName("Pickup_time")
    val pickupTime: String,
    @SerializedName("Type_of_car")
    val typeOfCar: String,
    @SerializedName("Total_payment")
    val totalPayment: String,
    @SerializedName("is_canceled")
    val isRideCompleted: String,
    @SerializedName("transaction_id")
    val transactionId: String,
    @SerializedName("is_toll_included")
    val isTollIncluded: String,
    @SerializedName("is_permit_included")
    val isPermitIncluded: String,
    @SerializedName("master_name")
    val carMasterName: String,
    @SerializedName("car_band_name")
    val carBandName: String,
    @SerializedName("models")
    val carModel: String,
    @SerializedName("rank")
    val carRank: String,
    @SerializedName("bags")
    val bags: String,
    @SerializedName("seats")
    val seats: String,
    @SerializedName("ride_status")
    val rideStatus: String,
    @SerializedName("full_address")
    val fullAddress: String,
    @SerializedName("image_path")
    val imagePath: String,
    @SerializedName("review_count")
    val review: String,
    @SerializedName("remarks")
    val remarks: String,
    @SerializedName("total_toll_amount")
    val tollAmount: String,
    @SerializedName("booking_reference_no")
    val bookingRefNo: String,
    @SerializedName("Paid_payment")
    val paidPayment: String,
    @SerializedName("due_payment")
    val duePayment: String,
    @SerializedName("booker_id")
    val customerId: String,
    @SerializedName("pricing_array")
    val pricing: String,
    @SerializedName("car_details")
    var carDetailsList: List<CarDetailsResponse>?,
    @SerializedName("rejected_car_details")
    var rejectedDetailsList: List<CarDetailsResponse>?,
    @SerializedName("is_trip_accepted")
    val isTripAccepted: String,
    @SerializedName("is_driver_action_taken")
    val isDriverAccepted: String,
    @SerializedName("firm_name")
    val firName: String,
    @SerializedName("mobile_1")
    val mobileNumber: String,
    @SerializedName("mobile_2")
    val mobileNumber2: String,
    @SerializedName("vendor_rating")
    var vendorRating: String?,
    @SerializedName("driver_name")
    val driverName: String?,
    @SerializedName("driver_mobile_no")
    val driverMobileNo: String?,
    @SerializedName("driver_allotment_status")
    val driverAllotment: String,
    @SerializedName("booking_status")
    val bookingStatus: String,
    @SerializedName("receipt")
    val receipt: String,
    @SerializedName("route_details")
    val route: String,
    @SerializedName("package_details")
    val packageName: String,
    @SerializedName("Front")
    val frontCarImage: String,
    @SerializedName("model_name")
    val carModelName: String,
    @SerializedName("make_name")
    val carMakeName: String,
    @SerializedName("features")
    var features: String?,
    @SerializedName("pricing_array_after_ride_done")
    val pricingArrayAfterRide: String,
    var isActiveBooking: String = "2",
    @SerializedName("vendor_id")
    val vendorId: String,
    @SerializedName("is_favourite")
    var isFavourite: String,
    @SerializedName("ride_start_otp")
    val rideStartOtp: String,
    @SerializedName("end_km_otp")
    val rideEndOtp: String,
    @SerializedName("feedback")
    var userFeedback: String?,
    @SerializedName("booking_ratings")
    var userRating: String?,
    @SerializedName("is_drop")
    var onlyDrop: String,
    @SerializedName("booking_no")
    var bookingNo: String,
) : Serializable
