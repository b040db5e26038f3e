/*
 * Helpers for attachment and image UI: an attachment icon chosen from the file extension, an email
 * check, null-tolerant Boolean helpers, and two buildUrl variants that fetch an auth token through
 * ZDeskSdk before calling back. In both buildUrl variants getAuthToken answers asynchronously, and
 * the token or error is re-emitted through an RxJava Observable so the callback runs on the main
 * thread. Every failure, offline or token-related, goes through a local ZDCallback whose onFailure
 * falls back to the result without a token.
 */
package com.zoho.desksdkui.util

import android.util.Patterns

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.zoho.desk.core.ERRORS
import com.zoho.desk.core.NO_NETWORK
import com.zoho.desk.core.ZDSdkInterface
import com.zoho.desk.core.ZDeskSdk
import com.zoho.desk.core.checkNetwork
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desksdkui.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Call

/**
 * Lowercases the text after the last dot and maps it: "Scan.PDF" gives "pdf" and the pdf icon,
 * while "a.tar.gz" gives "gz" and the unknown icon. A name with no dot is used whole, because
 * lastIndexOf returns -1 and substring(0) keeps everything.
 */
fun getAttachmentResource(fileName: String): Int {
    val fileExtension = fileName.substring(fileName.lastIndexOf('.')+1).toLowerCase()?: return R.drawable.zd_ch_attachment
    return when(fileExtension){
        "jpg", "jpeg","png","tif","raw","bmp", "exif", "img", "psd", "svg" -> R.drawable.zd_ch_attachment_img
        "pdf" -> R.drawable.zd_ch_attachment_pdf
        "mp3", "m4a" -> R.drawable.zd_ch_attachment_audio
        "mp4", "3gp", "webm" -> R.drawable.zd_ch_attachment_video
        "css"-> R.drawable.zd_ch_attachment_css
        "zip" -> R.drawable.zd_ch_attachment_zip
        "txt" , "rtf", "sgml" -> R.drawable.zd_ch_attachment_txt
        "html" -> R.drawable.zd_ch_attachment_html
        "xls", "sxc", "xlsx", "ods" -> R.drawable.zd_ch_attachment_xls
        else -> R.drawable.zd_ch_attachment_unknown
    }
}

/**
 * The empty check returns false before the platform EMAIL_ADDRESS pattern is run.
 */
fun String.isValidEmail() =
    isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * A null receiver counts as false, and only the chosen lambda runs; inlining lets the lambdas
 * return from the caller.
 */
inline fun <T> Boolean?.ifElse(predicateIf: () -> T, predicateElse: () -> T): T =
    if(this.orFalse()) predicateIf() else predicateElse()

/**
 * Runs predicate only for true and returns the receiver unchanged, null included, so calls chain.
 */
inline infix fun Boolean?.ifTrue(predicate: () -> Unit) =
    apply { if(this.orFalse()) predicate() }
    
fun Boolean?.orFalse() = this ?: false
fun Boolean?.orTrue() = this ?: true

/**
 * Passes an Authorization value (the scheme prefix plus the token) on the main thread, or null
 * when no token is needed, the device is offline or the fetch fails.
 */
fun buildUrl(isTokenNeeded:Boolean, url:(url:String?)->Unit){

    if(isTokenNeeded) {
        // Only onFailure is used; it drops the exception, so callers cannot tell an offline
        // failure from a token failure.
        val listener = object : ZDCallback<Any>() {
            override fun onSuccess(result: ZDResult<Any>) {

            }

            override fun onFailure(call: Call<Any>?, exception: ZDBaseException) {
                url.invoke(null)
            }
        }
        val compositeDisposable = CompositeDisposable()
        if (checkNetwork()) {

            ZDeskSdk.instance.getAuthToken(object : ZDSdkInterface {
                override fun setOAuthToken(oAuthToken: String) {

                    compositeDisposable.add(Observable.just(oAuthToken).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { s ->

                            val token = "Zoho-oauthtoken $s"
                            url.invoke(token)

                        })

                }

                override fun onOAuthTokenFetchFailed(
                    errorMessage: String,
                    errorCode: Int
                ) {
                    compositeDisposable.add(Observable.just(errorMessage).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { s ->
                            listener.onFailure(
                                null,
                                ZDBaseException(s, errorCode, s, null)
                            )
                        })


                }
            })
        }else{
            listener.onFailure(null, ZDBaseException(NO_NETWORK, ERRORS.NETWORK_ERROR.index, NO_NETWORK, null))
        }
    }

    else url.invoke(null)
}

/**
 * The callback receives a GlideUrl with the token headers on success, and otherwise the plain
 * imageUrl, so its type is Any?. A null imageUrl skips the token request.
 */
fun buildUrl(orgId:String, imageUrl:String?, isTokenNeeded:Boolean, url:(url:Any?)->Unit){
    if(isTokenNeeded && imageUrl != null) {
        val listener = object : ZDCallback<Any>() {
            override fun onSuccess(result: ZDResult<Any>) {

            }

            override fun onFailure(call: Call<Any>?, exception: ZDBaseException) {
                url.invoke(imageUrl)
            }
        }
        val compositeDisposable = CompositeDisposable()
        if (checkNetwork()) {
            ZDeskSdk.instance.getAuthToken(object : ZDSdkInterface {
                override fun setOAuthToken(oAuthToken: String) {
                    compositeDisposable.add(Observable.just(oAuthToken).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { s ->

                            val token = "Zoho-oauthtoken $s"
                            // With a non-empty orgId, every "file" in the URL becomes
                            // "file/download" (".../file/42" turns into ".../file/download/42")
                            // and an orgId header is added.
                            val glideUrl =
                               if(orgId.isNotEmpty())
                                   GlideUrl(imageUrl.replace("file", "file/download"), LazyHeaders.Builder().addHeader("Authorization", token).addHeader("orgId", orgId).build())
                                else GlideUrl(imageUrl, LazyHeaders.Builder().addHeader("Authorization", token).build())
                            // Errors thrown by the caller's callback are ignored
                            try {
                                url.invoke(glideUrl)
                            } catch (e: Exception) {
                            }

                        })

                }

                override fun onOAuthTokenFetchFailed(
                    errorMessage: String,
                    errorCode: Int
                ) {
                    compositeDisposable.add(Observable.just(errorMessage).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { s ->
                            listener.onFailure(
                                null,
                                ZDBaseException(s, errorCode, s, null)
                            )
                        })


                }
            })
        }else{
            listener.onFailure(null, ZDBaseException(NO_NETWORK, ERRORS.NETWORK_ERROR.index, NO_NETWORK, null))
        }
    }
    else url.invoke(imageUrl)
}
