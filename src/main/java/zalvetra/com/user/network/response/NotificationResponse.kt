/*
 * Holds one notification parsed from JSON by Gson, which fills each property from the key in its
 * SerializedName annotation, not from the property name.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

/**
 * The is_created value arrives as a plain String in notificationDate, so any date parsing is left
 * to the code that reads it.
 */
data class NotificationResponse(
        @SerializedName("tital")
        val notificationTitle:String,
        @SerializedName("message")
        val notificationMessage:String,
        @SerializedName("is_created")
        val notificationDate:String,
        @SerializedName("notification_id")
        val notificationId:String,
        @SerializedName("booking_id")
        val bookingId:String,
        @SerializedName("link")
        val link:String,
        @SerializedName("vendor_id")
        val vendor_id:String
)
