/*
 * Holds one customer record that Gson builds from JSON. The SerializedName annotations map the
 * server's snake_case keys onto Kotlin properties. The unannotated id and password bind to keys
 * that match their property names. Only the city and image fields have defaults.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class UserResponse(
    var id : Int,
    @SerializedName("customer_id") var customerId : String,
    @SerializedName("customer_name") var customerName :  String,
    @SerializedName("customer_mobile_number") var customerMobileNo : String,
    @SerializedName("mob_key") var mobKey : String,
    @SerializedName("customer_city_name") var customerCityName : String = "",
    @SerializedName("customer_email_address") var emailAddress : String,
    @SerializedName("customer_image") var customerProfilePic : String = "",
    @SerializedName("referrel_code") var referralCode : String,
    @SerializedName("is_vendor") var isVendor : Int,
    var password : String,
    @SerializedName("is_block") val isBlocked : String
)
