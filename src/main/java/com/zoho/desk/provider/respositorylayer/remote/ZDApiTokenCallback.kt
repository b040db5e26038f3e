/*
 * Connects the host's token delivery to a single Retrofit call. When a token arrives it moves to
 * the main thread, builds the header map, runs the request lambda to get a Call and enqueues that
 * Call with the caller's ZDCallback. When the token fetch fails it reports a ZDBaseException
 * instead, and the lambda never runs. Both paths add their subscription to the CompositeDisposable
 * passed in by the repository.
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

import retrofit2.Call

/**
 * Receives the OAuth token for one request, as MarkTicketAsSpamTokenCallback does for mark-as-spam:
 * builds the headers, makes the call and enqueues it with callback, which also hears of a failed
 * token fetch.
 */
class ZDApiTokenCallback<T>(private val disposable: CompositeDisposable,
                            private val callback: ZDCallback<T>,
                            private val orgId: String,
                            private val request: (HashMap<String, Any>) -> Call<T>) : ZDSdkInterface {

    override fun setOAuthToken(oAuthToken: String) {
        disposable.add(Observable.just(oAuthToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val header: HashMap<String, Any> = HashMap()
                    addHeaderParams(header, "Zoho-oauthtoken $it", orgId)
                    // The Call exists only from this point, after the token is known. ZDCallback's
                    // onResponse and onFailure then turn the result into onSuccess or a
                    // ZDBaseException.
                    request(header).enqueue(callback)
                })
    }

    override fun onOAuthTokenFetchFailed(errorMessage: String, errorCode: Int) {
        disposable.add(Observable.just(errorMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The Call is null because none was built. The host's errorCode becomes the
                    // exception code, and the message also serves as details.
                    callback.onFailure(null, ZDBaseException(it, errorCode, it, null))
                })
    }
}
