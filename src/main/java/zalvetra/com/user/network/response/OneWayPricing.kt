/*
 * Carries the price breakdown of a one-way trip as read from JSON by Gson, each field taken from
 * the key in its SerializedName annotation. Implementing Serializable lets a whole instance be
 * written into a Java serialization stream.
 */
package zalvetra.com.user.network.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Billing_Days is read as an Int and four amounts are read as Double; every other amount stays a
 * String that must be converted before arithmetic. Advance_paid_online and
 * Advance_paid_online_if_any are separate keys, held in advancedPaidOnline and advancePaidOnline.
 */
data class OneWayPricing(
        @SerializedName("Additiona_Km_Rate")
        val additionalKmRate:String,
        @SerializedName("KM_Included_in_route")
        val kmIncludedRoute:String,
        @SerializedName("Hours_included")
        val hoursIncluded:String,
        @SerializedName("Billing_Days")
        val billingDays:Int,
        @SerializedName("Driver_allowance")
        val driverAllowance:String,
        @SerializedName("Extra_hour_charges")
        val extraHourCharges:String,
        @SerializedName("Route_price")
        val routePrice:String,
        @SerializedName("Total_Estimated_Billing")
        val totalEstimatedBilling:String,
        @SerializedName("Estimated_billing_with_service_tax")
        val estimatedBillingServiceTax:String,
        @SerializedName("Advance_paid_online")
        val advancedPaidOnline:Double,
        @SerializedName("Service_Tax_percentage")
        val serviceTaxPercentage:String,
        @SerializedName("Service_Tax_amount")
        val serviceTaxAmount:String,
        @SerializedName("Bufer_Hours")
        val bufferHours:String,
        @SerializedName("Online_Trasaction_charges")
        val transactionCharges:Double,
        @SerializedName("Minimum_Advance_Payment")
        val advancedPayment:Double,
        @SerializedName("Advance_paid_online_if_any")
        val advancePaidOnline:Double,
        @SerializedName("KulDew_Commission")
        val kuldewCommission:String
):Serializable
