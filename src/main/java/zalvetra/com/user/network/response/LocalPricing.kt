/*
 * Holds the price breakdown of a local package as Gson reads it. It is Serializable, so the whole
 * object can go through Java serialization.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LocalPricing(
        @SerializedName("price") val price: String,
        @SerializedName("package_hours") val packageHours: String,
        @SerializedName("package_km") val packageKm: String,
        @SerializedName("Additonal_charges_per_km") val additionalChargesPerKm: String,
        @SerializedName("Additonal_charges_per_hours") val additionalChargesPerHour: String,
        @SerializedName("Day_Driver_allowance") val dayDriverAllowance: String,
        @SerializedName("Service_Tax") val serviceTax: String,
        @SerializedName("Online_Trasaction_charges") val transactionCharges: Double,
        @SerializedName("kuldev_commission") val kuldevCommission: String,
        @SerializedName("Bufer_Hours") val bufferHours: String,
        @SerializedName("Total_Estimated_Price") val totalEstimatedPrice: String,
        @SerializedName("Service_Tax_percentage") val serviceTaxPercentage: String,
        @SerializedName("Service_Tax_amount") val serviceTaxAmount: String,
        @SerializedName("Minimum_Advance_Payment") val advancePayment: Double,
        @SerializedName("Advance_paid_online_if_any") val advancedPaid:Double

):Serializable
