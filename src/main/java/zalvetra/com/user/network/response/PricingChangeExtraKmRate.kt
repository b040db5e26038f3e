/*
 * Holds a trip pricing breakdown that Gson fills from a JSON response. Each property is bound to
 * the exact key in its SerializedName annotation, so the property name and the key's case and
 * underscores can differ freely.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the JSON stays null and
 * every read needs a null check. A few rate and allowance values are typed as String and the rest
 * as Int, so a JSON number with a fraction, such as 12.5, fails to parse into an Int property. All
 * properties are var, so callers can change them after parsing.
 */
data class PricingChangeExtraKmRate (

        @SerializedName("Rate_per_km") var RatePerKm: String? = null,
        @SerializedName("Minimum_day_KM") var MinimumDayKM: String? = null,
        @SerializedName("Night_driver_Allowance") var NightDriverAllowance: Int? = null,
        @SerializedName("Day_Driver_allowance") var DayDriverAllowance: String? = null,
        @SerializedName("Estimated_Billing_KM") var EstimatedBillingKM: Int? = null,
        @SerializedName("Billing_Days") var BillingDays: Int? = null,
        @SerializedName("Estimated_KM_Price") var EstimatedKMPrice: Int? = null,
        @SerializedName("Total_Night_driver_Allowance") var TotalNightDriverAllowance: Int? = null,
        @SerializedName("Total_Day_Driver_allowances") var TotalDayDriverAllowances: Int? = null,
        @SerializedName("Total_Estimated_Billing") var TotalEstimatedBilling: Int? = null,
        @SerializedName("Estimated_billing_with_service_tax") var EstimatedBillingWithServiceTax: Int? = null,
        @SerializedName("Advance_paid_online") var AdvancePaidOnline: Int? = null,
        @SerializedName("Service_Tax_percentage") var ServiceTaxPercentage: Int? = null,
        @SerializedName("Service_Tax_amount") var ServiceTaxAmount: Int? = null,
        @SerializedName("Additional_KM_rate") var AdditionalKMRate: String? = null,
        @SerializedName("total_google_km") var totalGoogleKm: Int?=null,
        @SerializedName("display_price_range") var displayPriceRange: Int? = null,
        @SerializedName("status") var status: Int? = null,
        @SerializedName("Advance_paid_online_if_any") var AdvancePaidOnlineIfAny: Int? = null,
        @SerializedName("P2P_Booking_Commission") var P2PBookingCommission: Int? = null


)
