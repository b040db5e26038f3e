/*
 * Gson maps one country record, renaming sortname, name and phonecode to shortName, countryName
 * and countryCode.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

data class CountryCodeResponse(
    @SerializedName("id")
    val id:String,

    @SerializedName("sortname")
    val shortName:String,

    @SerializedName("name")
    val countryName:String,

    @SerializedName("phonecode")
    val countryCode:String
)
