/*
 * Wraps a server reply: fixed fields such as status, message and bookingId sit beside three
 * payload slots of type T (data, data1, notification_list), each nullable when the key is absent.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of this class succeeds only if the T values held in the payload slots are
 * serializable too.
 */
data class DataResponse<T>(
    @SerializedName("status")
    val status: Int, @SerializedName("message")
    val message: String, @SerializedName("booking_id")
    val bookingId: Int, @SerializedName("otp")
    val otp: String, @SerializedName("cars_found")
    val carsFound: Int, @SerializedName("data")
    val data: T?, @SerializedName("data1")
    val dataOne: T?, @SerializedName("float_count")
    val floatCount: String, @SerializedName("view_count")
    val viewCount: String, @SerializedName("notification_list")
    val notification: T?, @SerializedName("version_code")
    val versionCode: String, @SerializedName("is_vendor")
    val isVendor: Int, @SerializedName("shortLink")
    val shortLinK: String
) : Serializable
