/*
 * Holds one user's record as a mutable value: an Int id, with every other field, flags and counts
 * included, stored as a String.
 */
package zalvetra.com.user.db

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor property.
 */
data class UserEntity(
    var id: Int,
    var customerId: String,
    var customerName: String,
    var customerDob: String,
    var customerMobileNo: String,
    var mobKey: String,
    var emailAddress: String,
    var profilePic: String,
    var referralCode: String,
    var password: String,
    var customerCityName: String,
    var signupOtp: String,
    var payLaterOtp: String,
    var isStatus: String,
    var isDelete: String,
    var isCreated: String,
    var customerForgotPassword: String,
    var forgotPasswordKey: String,
    var isOtpVerified: String,
    var universalCount: String,
    var weeklyCount: String,
    var isFromApp: String,
    var lastLoginDateTime: String,
    var parentId: String,
    var isPayLaterOtpVerified: String


)
