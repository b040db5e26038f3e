/*
 * Holds registration details as mutable properties that default to empty strings rather than null,
 * so Gson writes every key even when a value is never set.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implementing Serializable lets an instance pass through Java serialization as well as Gson.
 */
class RegisterUser : Serializable {
    @SerializedName("customer_name")
    var userName: String = ""

    @SerializedName("customer_mobile_number")
    var mobileNo: String = ""

    @SerializedName("customer_email")
    var userEmail: String = ""

    @SerializedName("customer_referral")
    var referralCode: String = ""

    @SerializedName("mob_key")
    var mobKey: String = ""

    @SerializedName("from_mobile")
    var fromMobile : String = ""

    @SerializedName("password")
    var password : String = ""

    @SerializedName("country_code")
    var countryCode : String = ""
}
