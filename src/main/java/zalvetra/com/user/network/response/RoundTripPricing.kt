/*
 * Holds one round-trip fare breakdown read from a JSON response: per-km rate, minimum daily
 * distance, day and night driver allowances, their totals, the billing estimate with and without
 * service tax, the advance paid online and the displayed price range. Gson matches each JSON key
 * to a property through its @SerializedName value, so a key renamed on the server must be changed
 * in that annotation.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

import retrofit2.http.Field

/**
 * Only the estimated km price and the two allowance totals are typed Double; all other amounts,
 * rates and counts stay String, so callers must parse them before doing arithmetic. Being a data
 * class, it compares by all seventeen values.
 */
data class RoundTripPricing(

    @SerializedName("Rate_per_km")
    @Field("Rate_per_km")
    val ratePerKm: String,

    @SerializedName("Minimum_day_KM")
    @Field("Minimum_day_KM")
    val minimumDayKM: String,

    @SerializedName("Night_driver_Allowance")
    @Field("Night_driver_Allowance")
    val nighDriverAllowance: String,

    @SerializedName("Day_Driver_allowance")
    @Field("Day_Driver_allowance")
    val dayDriveAllowance: String,

    @SerializedName("Estimated_Billing_KM")
    @Field("Estimated_Billing_KM")
    val estimatedBilling: String,

    @SerializedName("Billing_Days")
    @Field("Billing_Days")
    val billingDays: String,

    @SerializedName("Estimated_KM_Price")
    @Field("Estimated_KM_Price")
    val estimatedKmPrice: Double,

    @SerializedName("Total_Night_driver_Allowance")
    @Field("Total_Night_driver_Allowance")
    val totalNightDriverAllowance: Double,

    @SerializedName("Total_Day_Driver_allowances")
    @Field("Total_Day_Driver_allowances")
    val totalDayDriverAllowance: Double,

    @SerializedName("Total_Estimated_Billing")
    @Field("Total_Estimated_Billing")
    val totalEstimatedBilling: String,

    @SerializedName("Estimated_billing_with_service_tax")
    @Field("Estimated_billing_with_service_tax")
    val estimatedBillingServiceTax: String,

    @SerializedName("Advance_paid_online")
    @Field("Advance_paid_online")
    val advancePaidOnline: String,

    @SerializedName("Service_Tax_percentage")
    @Field("Service_Tax_percentage")
    val serviceTaxPercentage: String,

    @SerializedName("Service_Tax_amount")
    @Field("Service_Tax_amount")
    val serviceTaxAmount: String,

    @SerializedName("Additional_KM_rate")
    @Field("Additional_KM_rate")
    val additionalKmRate: String,

    @SerializedName("total_google_km")
    @Field("total_google_km")
    val totalGoogleKm: String,

    @SerializedName("display_price_range")
    @Field("display_price_range")
    val displayPriceRange: String
)
