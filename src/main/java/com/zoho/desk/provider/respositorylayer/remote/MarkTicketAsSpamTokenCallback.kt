/*
 * Waits for an OAuth token from the SDK, then sends a request that marks a ticket as spam or not
 * spam. setOAuthToken builds the authorization header and a parameter map, then enqueues the
 * network call; apiCallback gets the result. onOAuthTokenFetchFailed reports the error to callback
 * instead. Both paths are added to the shared CompositeDisposable, so disposing it drops any work
 * that is still pending.
 */
package com.zoho.desk.provider.respositorylayer.remote

import com.zoho.desk.core.ZDSdkInterface
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.utils.addHeaderParams

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MarkTicketAsSpamTokenCallback(private val disposable: CompositeDisposable,
                                    private val callback: ZDCallback<Void>,
                                    private val handler: ZDRemoteDataHandler,
                                    private val orgId: String,
                                    private val isSpam: Boolean,
                                    private val optionalParams: HashMap<String, Any>?,
                                    private val apiCallback: ZDCallback<Void>) : ZDSdkInterface {


    override fun setOAuthToken(oAuthToken: String) {
        disposable.add(Observable.just(oAuthToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val token = "Zoho-oauthtoken $it"
                    val header: java.util.HashMap<String, Any> = HashMap()

                    addHeaderParams(header, token, orgId)

                    val params : HashMap<String, Any> = hashMapOf("isSpam" to isSpam)
                    // Optional parameters are merged after isSpam, so an isSpam key in
                    // optionalParams overrides the flag. A null map adds nothing.
                    params.putAll(optionalParams?: hashMapOf())

                    // The call is enqueued and runs asynchronously. Its outcome goes to
                    // apiCallback, not to callback.
                    handler.getNetworkInterface()
                            .markTicketAsSpam(params, header)
                            .enqueue(apiCallback)
                })
    }

    override fun onOAuthTokenFetchFailed(errorMessage: String, errorCode: Int) {
        disposable.add(Observable.just(errorMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only token failures are reported through callback.
                    callback.onFailure(null, ZDBaseException(it, errorCode, it, null))
                })
    }
}
