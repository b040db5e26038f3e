/*
 * Holds one review that Gson decodes, reading each field from the snake_case JSON key in its
 * annotation.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable lets whole instances go through Java serialization.
 */
data class ReviewResponse(
    @SerializedName("car_id") 
    val carId: String,
    
    @SerializedName("rating") 
    val rating: String,
    
    @SerializedName("feedback") 
    val feedback: String,
    
    @SerializedName("reviewer_info") 
    val reviewerInfo: String
) : Serializable
