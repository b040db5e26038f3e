/*
 * Gson parses a round-trip price range from JSON into this, keeping every value, flags and rates
 * included, as a String.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of instances works because every property is a String, itself Serializable.
 */
data class RoundTripRange(
    @SerializedName("str") val marketRate: String,
    @SerializedName("market") val market: String,
    @SerializedName("low_price") val lowPrice: String,
    @SerializedName("highest_price") val highestPrice: String,
    @SerializedName("best_price") val bestPrice: String,
    @SerializedName("Minimum") val minimum: String,
    @SerializedName("day_allowance") val dayAllowance: String,
    @SerializedName("is_available") val isAvailable: String,
    @SerializedName("Additional_KM_rate") val additionalKmRate: String,
    @SerializedName("is_to_value") val value: String
) : Serializable
