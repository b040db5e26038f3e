/*
 * Runs authentication and setup requests for the UI and publishes each outcome through LiveData.
 * Each public method subscribes to one RxJava source from AuthServices, or from the local user
 * DAO, on the io scheduler. It turns the reply into a Resource success or error, and hands the
 * subscription to BaseViewModel through addDisposable. Every method writes only to its own
 * LiveData field, so observers must watch the field that matches the call they make. There is no
 * observeOn, so callbacks run on a background thread, which is why every update uses postValue
 * instead of setValue.
 */
package zalvetra.com.user.feature.auth

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import zalvetra.com.user.base.BaseViewModel
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.network.AuthServices
import zalvetra.com.user.network.model.ChangePassRequest
import zalvetra.com.user.network.model.OtpVerificationRequest
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.CarBandRequest
import zalvetra.com.user.network.request.CheckAuthRequest
import zalvetra.com.user.network.request.ForgotPassRequest
import zalvetra.com.user.network.request.LoginRequest
import zalvetra.com.user.network.request.RegisterUser
import zalvetra.com.user.network.response.CarBandResponse
import zalvetra.com.user.network.response.CountryCodeResponse
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.network.response.UserResponse

import io.reactivex.schedulers.Schedulers

/**
 * AuthServices is passed in through the constructor rather than created here, so callers choose
 * the implementation.
 */
class AuthViewModel(application: Application, private val authServices: AuthServices) :
    BaseViewModel(application) {

    /**
     * On success this holds the user object taken from the reply's data. The value can be
     * Resource.success(null) when the server sends status 1 with no data.
     */
    val loginLiveData = MutableLiveData<Resource<UserResponse>>()
    /**
     * This holds a plain nullable value rather than a Resource, so null stands both for no stored
     * user and for a failed read.
     */
    val userDataLiveData = MutableLiveData<UserResponse?>()
    val registerUserLiveData = MutableLiveData<Resource<UserResponse>>()
    /**
     * On success this field and the similar fields below hold the whole DataResponse envelope, not
     * just its data.
     */
    val forgotPassLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val otpVerificationLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val updatePasswordLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val checkEmailLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val registrationOtpLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val loginOtpLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val countryCodeLiveData = MutableLiveData<Resource<List<CountryCodeResponse>>>()
    val carTypeLiveData = MutableLiveData<Resource<List<CarBandResponse>>>()

    /**
     * Only status 1 counts as success; any other status becomes an error carrying the server's
     * message. A thrown network or parse error uses the throwable's message, or its toString when
     * the message is null.
     */
    fun checkLoginCredentials(loginRequest: LoginRequest) {
        val disposable = authServices.checkLoginCredentials(loginRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    // isVendor comes from the envelope, not the user object, so it is copied onto
                    // the user before posting. The safe call skips the copy when data is null.
                    it.data?.isVendor = it.isVendor
                    loginLiveData.postValue(Resource.success(it.data))
                } else {
                    loginLiveData.postValue(Resource.error(it.message))
                }
            }, {
                // For example, an exception with no message falls back to its toString, which is
                // at least its class name, so the error text is not left null.
                loginLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Reads the stored user from the local database; the context is needed only to obtain the
     * database instance from DbManager.
     */
    fun getUserData(context: Context) {
        val disposable = DbManager.getDatabaseInstance(context)
            .userDao()
            .retrieveData()
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Both branches post the received value. A missing user and the error path below
                // both end as null, so observers cannot tell them apart.
                if (it != null) {
                    userDataLiveData.postValue(it)
                } else {
                    userDataLiveData.postValue(null)
                }
            }, {
                userDataLiveData.postValue(null)
            })

        addDisposable(disposable)
    }

    /**
     * This follows the same flow as checkLoginCredentials, including copying isVendor, but posts
     * to registerUserLiveData.
     */
    fun registerUser(userRegisterUser: RegisterUser) {
        val disposable = authServices.registerUser(userRegisterUser)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    it.data?.isVendor = it.isVendor
                    registerUserLiveData.postValue(Resource.success(it.data))
                } else {
                    registerUserLiveData.postValue(Resource.error(it.message))
                }
            }, {
                registerUserLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })

        addDisposable(disposable)
    }

    /**
     * On success this posts the full envelope, so observers can read fields other than data, such
     * as message.
     */
    fun forgotPassword(forgotPassRequest: ForgotPassRequest) {
        val disposable = authServices.forgotPassword(forgotPassRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    forgotPassLiveData.postValue(Resource.success(it))
                } else {
                    forgotPassLiveData.postValue(Resource.error(it.message))
                }
            }, {
                forgotPassLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })

        addDisposable(disposable)
    }

    /**
     * This uses the same status-1 rule as forgotPassword but posts to otpVerificationLiveData.
     */
    fun verifyOtp(otpVerificationRequest: OtpVerificationRequest) {
        val disposable = authServices.verifyOtp(otpVerificationRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    otpVerificationLiveData.postValue(Resource.success(it))
                } else {
                    otpVerificationLiveData.postValue(Resource.error(it.message))
                }
            }, {
                otpVerificationLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })

        addDisposable(disposable)
    }

    fun updatePassword(changePassRequest: ChangePassRequest) {
        val disposable = authServices.updatePassword(changePassRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    updatePasswordLiveData.postValue(Resource.success(it))
                } else {
                    updatePasswordLiveData.postValue(Resource.error(it.message))
                }
            }, {
                updatePasswordLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })

        addDisposable(disposable)
    }

    /**
     * A status of 1 posts success to checkEmailLiveData; any other status posts the server message
     * as an error, even though the method name mentions both email and mobile.
     */
    fun checkAuthExist(checkAuthRequest: CheckAuthRequest) {
        val disposable = authServices.checkIfEmailOrMobileExist(checkAuthRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    checkEmailLiveData.postValue(Resource.success(it))
                } else {
                    checkEmailLiveData.postValue(Resource.error(it.message))
                }
            }, {
                checkEmailLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })

        addDisposable(disposable)
    }

    /**
     * This takes the same request type as checkAuthExist and sendOtpForLogin; only the service
     * call and the target LiveData differ.
     */
    fun sendOtpForRegistration(checkAuthRequest: CheckAuthRequest) {
        val disposable = authServices.sendOtpForRegistration(checkAuthRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    registrationOtpLiveData.postValue(Resource.success(it))
                } else {
                    registrationOtpLiveData.postValue(Resource.error(it.message))
                }
            }, {
                registrationOtpLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })

        addDisposable(disposable)
    }

    fun sendOtpForLogin(checkAuthRequest: CheckAuthRequest) {
        val disposable = authServices.sendOtpForLogin(checkAuthRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    loginOtpLiveData.postValue(Resource.success(it))
                } else {
                    loginOtpLiveData.postValue(Resource.error(it.message))
                }
            }, {
                loginOtpLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })

        addDisposable(disposable)
    }

    /**
     * The request is typed as CarBandRequest, and only the data list is posted on success, not the
     * envelope.
     */
    fun countryCode(carBandRequest: CarBandRequest) {
        val disposable = authServices.countryCode(carBandRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.status == 1) {
                    countryCodeLiveData.postValue(Resource.success(it.data))
                } else {
                    countryCodeLiveData.postValue(Resource.error(it.message))
                }
            }, {
                countryCodeLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })

        addDisposable(disposable)
    }

    /**
     * This reply uses a different envelope: success is decided by isSuccess rather than status ==
     * 1, and the payload is read from result instead of data.
     */
    fun getCartType(type:String){
        val disposable = authServices.getCarType(type)
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.isSuccess) {
                    carTypeLiveData.postValue(Resource.success(it.result!!))
                } else {
                    carTypeLiveData.postValue(Resource.error(it.message))
                }
            }, {
                carTypeLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })

        // Like every other method, this registers the subscription with the base class before
        // returning, while the request may still be running.
        addDisposable(disposable)

    }
}
