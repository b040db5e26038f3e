/*
 * Plain holder of a customer's id, name, mobile, city and email.
 */
package zalvetra.com.user.network.request

data class UpdateProfileRequest(
    val customerId: String,
    val customerName: String,
    val customerMobileNumber: String,
    val customerCityName: String,
    val customerEmailAddress: String
)
