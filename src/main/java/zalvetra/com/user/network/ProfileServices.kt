/*
 * Exposes the profile, password, static content, short URL and referral URL calls as RxJava
 * Singles by forwarding to the inherited getNetwork() client. No request is sent until a
 * subscriber subscribes. Only updateProfile unpacks its request into positional fields; the other
 * methods pass their request object whole.
 */
package zalvetra.com.user.network

import zalvetra.com.user.network.request.ChangePasswordRequest
import zalvetra.com.user.network.request.GenerateUrlRequest
import zalvetra.com.user.network.request.ShortUrlRequest
import zalvetra.com.user.network.request.UpdateProfileRequest
import zalvetra.com.user.network.response.DataResponse
import zalvetra.com.user.network.response.StaticContent

import io.reactivex.Single

import javax.inject.Inject

class ProfileServices @Inject constructor() : BaseRepository() {

    fun staticContent(): Single<DataResponse<List<StaticContent>>> {
        return this.getNetwork().staticContent()
    }

    fun changePassword(changePasswordRequest: ChangePasswordRequest): Single<DataResponse<Any>> {
        return this.getNetwork().changePassword(changePasswordRequest)
    }

    /**
     * Sends customerId, customerName, customerMobileNumber, customerCityName and
     * customerEmailAddress in that order. Because the arguments are positional, reordering fields
     * of the same type would still compile but fill the wrong slots.
     */
    fun updateProfile(updateProfileRequest: UpdateProfileRequest): Single<DataResponse<Any>> {
        return this.getNetwork().updateProfile(
                updateProfileRequest.customerId,
                updateProfileRequest.customerName,
                updateProfileRequest.customerMobileNumber,
                updateProfileRequest.customerCityName,
                updateProfileRequest.customerEmailAddress
        )
    }


    fun shortUrl(shortUrlRequest: ShortUrlRequest): Single<DataResponse<Any>> {
        return this.getNetwork().shortUrl(shortUrlRequest)
    }


    /**
     * Forwards to getReferralUrl, so this method's name differs from the network call it makes.
     */
    fun generateUrl(generateUrlRequest: GenerateUrlRequest): Single<DataResponse<Any>> {
        return this.getNetwork().getReferralUrl(generateUrlRequest)
    }
}
