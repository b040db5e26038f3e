/*
 * Reads the stored user record from the local database and sends profile requests (static content,
 * password change, profile update, short and generated URLs) through ProfileServices, posting each
 * outcome to its own LiveData. Every call subscribes on the io scheduler and uses postValue,
 * because the callbacks run off the main thread. The four request methods share one rule: status 1
 * is success, any other status becomes an error with the server message. Each call starts a new
 * subscription, and a later result replaces the earlier value.
 */
package zalvetra.com.user.feature.profile

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import zalvetra.com.user.base.BaseViewModel
import zalvetra.com.user.db.DbManager
import zalvetra.com.user.network.ProfileServices
import zalvetra.com.user.network.model.Resource
import zalvetra.com.user.network.request.ChangePasswordRequest
import zalvetra.com.user.network.request.GenerateUrlRequest
import zalvetra.com.user.network.request.ShortUrlRequest
import zalvetra.com.user.network.request.UpdateProfileRequest
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.network.response.StaticContent
import zalvetra.com.user.network.response.UserResponse

import io.reactivex.schedulers.Schedulers

class ProfileViewModel(
    application: Application,
    private val profileServices: ProfileServices,
) : BaseViewModel(application) {
    /**
     * Holds the raw UserResponse rather than a Resource, so observers see no success or error
     * wrapper and must handle null.
     */
    val userDataLiveData = MutableLiveData<UserResponse>()
    val staticContentLiveData = MutableLiveData<Resource<List<StaticContent>>>()
    val changePasswordLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val updateProfileLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val shortUrlLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    val generateUrlLiveData = MutableLiveData<Resource<DataResponse<Any>>>()
    /**
     * The context is used only to reach the database through DbManager.
     */
    fun getUserData(context: Context) {
        val disposable = DbManager.getDatabaseInstance(context).userDao()
            .retrieveData()
            .subscribeOn(Schedulers.io())
            .subscribe({ data ->
                userDataLiveData.postValue(data)
            }, {
                // A database failure shows up only as a null value, and the throwable itself is
                // dropped.
                userDataLiveData.postValue(null)
            })
        // The subscription is handed to the base class through addDisposable instead of being kept
        // here.
        addDisposable(disposable)
    }

    fun getStaticContent() {
        val disposable = profileServices.staticContent()
            .subscribeOn(Schedulers.io())
            .subscribe({ data ->
                if (data.status == 1) {
                    // Only the list payload is wrapped here, while the other request LiveData
                    // carry the whole DataResponse.
                    staticContentLiveData.postValue(Resource.success(data.data))
                } else {
                    staticContentLiveData.postValue(Resource.error(data.message))
                }
            }, {
                // The throwable's toString is the fallback when it has no message, so the error
                // text is never null.
                staticContentLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    fun changePassword(changePasswordRequest: ChangePasswordRequest) {
        val disposable = profileServices.changePassword(changePasswordRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({ data ->
                if (data.status == 1) {
                    // The full response is wrapped, so observers can read its other fields as well
                    // as the status.
                    changePasswordLiveData.postValue(Resource.success(data))
                } else {
                    changePasswordLiveData.postValue(Resource.error(data.message))
                }
            }, {
                changePasswordLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    fun updateProfile(updateProfileRequest: UpdateProfileRequest) {
        val disposable = profileServices.updateProfile(updateProfileRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({ data ->
                if (data.status == 1) {
                    updateProfileLiveData.postValue(Resource.success(data))
                } else {
                    updateProfileLiveData.postValue(Resource.error(data.message))
                }
            }, {
                updateProfileLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Follows the same status-1 rule as changePassword, posting to shortUrlLiveData.
     */
    fun shortUrl(shortUrlRequest: ShortUrlRequest) {
        val disposable = profileServices.shortUrl(shortUrlRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({ data ->
                if (data.status == 1) {
                    shortUrlLiveData.postValue(Resource.success(data))
                } else {
                    shortUrlLiveData.postValue(Resource.error(data.message))
                }
            }, {
                shortUrlLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }

    /**
     * Same pattern again, with results going to generateUrlLiveData.
     */
    fun generateUrl(generateUrlRequest: GenerateUrlRequest) {
        val disposable = profileServices.generateUrl(generateUrlRequest)
            .subscribeOn(Schedulers.io())
            .subscribe({ data ->
                if (data.status == 1) {
                    generateUrlLiveData.postValue(Resource.success(data))
                } else {
                    generateUrlLiveData.postValue(Resource.error(data.message))
                }
            }, {
                generateUrlLiveData.postValue(Resource.error(it.message ?: it.toString()))
            })
        addDisposable(disposable)
    }
}
