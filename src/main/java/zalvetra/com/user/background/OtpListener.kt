/*
 * Callback pair: readOtp gets a nullable otp, otpError a message.
 */
package zalvetra.com.user.background

interface OtpListener {
    fun otpError(message: String)
    fun readOtp(otp: String?)
}
