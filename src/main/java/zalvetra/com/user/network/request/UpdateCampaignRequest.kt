/*
 * Request body tying a campaign to a customer for one source.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

/**
 * vendorId serializes as customer_id.
 */
data class UpdateCampaignRequest(
    @SerializedName("customer_id")
    val vendorId: String,
    @SerializedName("campaign_id")
    val campaignId: String,
    @SerializedName("source")
    val source: String
)
