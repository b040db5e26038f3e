/*
 * Gives the login, signup and password screens one injectable entry point to the backend. Each
 * method passes its request object unchanged to the matching call on the Services from
 * BaseRepository and returns that call's RxJava Single. No scheduler, mapping or error handling is
 * added here. Callers must subscribe, choose threads and handle failures themselves.
 */
package zalvetra.com.user.network

import zalvetra.com.user.network.model.ChangePassRequest
import zalvetra.com.user.network.model.OtpVerificationRequest
import zalvetra.com.user.network.model.Wrapper
import zalvetra.com.user.network.request.CarBandRequest
import zalvetra.com.user.network.request.CheckAuthRequest
import zalvetra.com.user.network.request.ForgotPassRequest
import zalvetra.com.user.network.request.LoginRequest
import zalvetra.com.user.network.request.RegisterUser
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.network.response.CountryCodeResponse
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.network.response.UserResponse

import io.reactivex.Single

import javax.inject.Inject

class AuthServices @Inject constructor() : BaseRepository() {

    /**
     * Checks login credentials; on success the response carries a UserResponse, as registerUser's
     * does.
     */
    fun checkLoginCredentials(loginRequest: LoginRequest) : Single<DataResponse<UserResponse>> =
            getNetwork().checkCredentials(loginRequest)

    fun registerUser(registerUser: RegisterUser): Single<DataResponse<UserResponse>> =
            getNetwork().registerUser(registerUser)

    fun forgotPassword(forgotPassRequest: ForgotPassRequest): Single<DataResponse<Any>> =
            getNetwork().forgotPass(forgotPassRequest)

    fun verifyOtp(otpVerificationRequest: OtpVerificationRequest): Single<DataResponse<Any>> =
            getNetwork().verifyOtp(otpVerificationRequest)

    fun updatePassword(changePassRequest: ChangePassRequest): Single<DataResponse<Any>> =
            getNetwork().updatePass(changePassRequest)

    fun checkIfEmailOrMobileExist(checkAuthRequest: CheckAuthRequest): Single<DataResponse<Any>>
            = getNetwork().checkEmailExist(checkAuthRequest)

    fun sendOtpForRegistration(checkAuthRequest: CheckAuthRequest): Single<DataResponse<Any>>
            = getNetwork().sendOtpForRegistration(checkAuthRequest)

    fun sendOtpForLogin(checkAuthRequest: CheckAuthRequest): Single<DataResponse<Any>>
            = getNetwork().sendOtpForLogin(checkAuthRequest)

    /**
     * Takes a CarBandRequest as its argument and yields a list of CountryCodeResponse inside
     * DataResponse.
     */
    fun countryCode(carBandRequest: CarBandRequest)
            : Single<DataResponse<List<CountryCodeResponse>>>
            = getNetwork().getCountryCode(carBandRequest)

    /**
     * Unlike the other calls, this takes only a source string and returns a Wrapper rather than a
     * DataResponse.
     */
    fun getCarType(source : String): Single<Wrapper<List<CarBandResponse>>>
            = getNetwork().getCarTypes(source)
}
