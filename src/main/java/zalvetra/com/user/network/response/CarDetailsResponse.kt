/*
 * Holds one car-and-vendor record for a booking, as Gson parses it from a JSON response. Each
 * @SerializedName annotation names the JSON key that a property is read from, and the key must
 * match exactly, case included. Every value is kept as a String, counts and ratings too, so
 * callers convert them as needed.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CarDetailsResponse(
    @SerializedName("booking_id")
    val bookingId: String,

    @SerializedName("vendor_id")
    val vendorId: String,

    @SerializedName("car_id")
    val carId: String,

    @SerializedName("Front")
    val carFrontImage: String,

    @SerializedName("Back")
    val carBackImage: String,

    @SerializedName("Side_left")
    val carSideLeftImage: String,

    @SerializedName("Side_rigth")
    val carSideRightImage: String,

    @SerializedName("Interior_Front")
    val carInteriorFrontImage: String,

    @SerializedName("Interior_Back")
    val carInteriorBackImage: String,

    @SerializedName("rating")
    val ratings: String,

    @SerializedName("make_name")
    val makeName: String,

    @SerializedName("model_name")
    val modelName: String,

    @SerializedName("no_of_seats")
    val noOfSeats: String,

    @SerializedName("master_name")
    val masterName: String,

    @SerializedName("car_band_name")
    val carBandName: String,

    @SerializedName("models")
    val models: String,

    @SerializedName("bags")
    val bags: String,

    @SerializedName("seats")
    val seats: String,

    @SerializedName("vendor_name")
    val vendorName: String,

    @SerializedName("firm_name")
    val firmName: String,

    @SerializedName("vendor_rating")
    val vendorRating: String,

    var totalPayment: String?,

    @SerializedName("toll")
    var tollAmount: String,

    @SerializedName("mobile_1")
    val mobileNo: String,

    @SerializedName("Registration_date")
    val registrationDate: String,

    @SerializedName("km_driven")
    val kmDriven: String,

    @SerializedName("Car_Number")
    val carNumber: String,

    @SerializedName("No_of_Passengers")
    val passengers: String,

    @SerializedName("features")
    var features: String?,

    @SerializedName("is_favourite")
    val isFavourite: String,

    @SerializedName("accepted_count")
    val acceptedCount: String,

    @SerializedName("accepted_price")
    val acceptedPriceByVendor: String,

    @SerializedName("is_rejectance")
    val isRejectance: String,

    @SerializedName("is_gold_member")
    val isGoldMember: String,

    @SerializedName("Fuel")
    val fuel: String,

    @SerializedName("random_no")
    val random_no: String,

    @SerializedName("reviews")
    val reviewList: List<ReviewResponse>?
) : Serializable
