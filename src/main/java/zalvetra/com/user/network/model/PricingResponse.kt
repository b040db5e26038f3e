/*
 * Holds a fare estimate that Gson builds from JSON. Each property is bound to its server key by
 * @SerializedName, so a Kotlin property can be renamed freely, but each annotation string must
 * match the server key exactly.
 */
package zalvetra.com.user.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every value, including amounts and counts, is kept as a String, so callers must parse it before
 * doing arithmetic.
 */
data class PricingResponse(
    @SerializedName("Billing_Days") val billingDays: String,
    @SerializedName("Rate_per_km") val ratePerKm: String,
    @SerializedName("Estimated_KM_Price") val estimatedKmPrice: String,
    @SerializedName("Estimated_Billing_KM") val estimatedBillingKm: String,
    @SerializedName("Total_Day_Driver_allowances") val dayDriverAllowance: String,
    @SerializedName("Service_Tax_amount") val serviceTaxAmount: String,
    @SerializedName("total_google_km") val googleKm: String,
    @SerializedName("display_price_range") val priceRange: String,
    @SerializedName("Estimated_billing_with_service_tax") val estimatedBilling: String,
    @SerializedName("Night_driver_Allowance") val nightDriverAllowance: String,
    @SerializedName("price") val packageFare: String,
    @SerializedName("Total_Estimated_Price") val totalPriceForLocal: String,
    @SerializedName("Day_Driver_allowance") val localDayDriverAllowance: String,
    @SerializedName("Route_price") val routePrice: String,
    @SerializedName("Total_Estimated_Billing") val totalEstimatedBilling: String,
    @SerializedName("Driver_allowance") val driverAllowance: String
)
