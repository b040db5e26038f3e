/*
 * Holds one event record Gson reads from JSON, pairing booking, screen, user and customer fields
 * with display content such as title, description and image; every field, even id and expiry_date,
 * stays a string.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EventsResponse(
    @SerializedName("id")
    val id: String, @SerializedName("event_type")
    val eventType: String, @SerializedName("booking_id")
    val bookingId: String, @SerializedName("screen_name")
    val screeName: String, @SerializedName("user_type")
    val userType: String, @SerializedName("customer_id")
    val customerId: String, @SerializedName("expiry_date")
    val expiryDate: String, @SerializedName("link")
    val link: String, @SerializedName("title")
    val title: String, @SerializedName("description")
    val description: String, @SerializedName("image")
    val image: String
) : Serializable
