/*
 * Carries a reviewer's booking and contact details, which Gson fills from the annotated JSON keys,
 * with bookingId read from booking_primary_id.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class ReviewerInfo(
    @SerializedName("booking_primary_id") 
    val bookingId: String,
    
    @SerializedName("booker_name") 
    val bookerName: String,
    
    @SerializedName("booker_email") 
    val bookerEmail: String,
    
    @SerializedName("booker_mobile") 
    val bookerMobile: String
)
