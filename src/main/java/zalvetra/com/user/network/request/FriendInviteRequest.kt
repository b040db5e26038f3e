/*
 * Request body for a referral; the property vendorId is sent under the customer_id key.
 */
package zalvetra.com.user.network.request

import com.google.gson.annotations.SerializedName

data class FriendInviteRequest(
    @SerializedName("referral_id") val referrerId: String,
    @SerializedName("customer_id") val vendorId: String
)
