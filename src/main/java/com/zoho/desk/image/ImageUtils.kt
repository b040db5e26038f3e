/*
 * Image and file-name helpers built on Glide and RxJava. Both loadImage functions first check that
 * the view's context can still take a Glide load. They then use a one-item Observable, subscribed
 * on the io scheduler and observed on the main thread, so the Glide request starts on the main
 * thread. The Glide listener disposes that subscription once the load ends. The file also keeps
 * its own OkHttp builder with TLS 1.2 setup for API 16 to 21, plus MIME-type, attachment-name and
 * initials helpers.
 */
package com.zoho.desk.image

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.chip.Chip

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext

import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

/**
 * Separate from the builder in the core package: the same timeouts and pass-through interceptor,
 * but no logging interceptor.
 */
private val okHttpClient = OkHttpClient.Builder()
        .apply {
            readTimeout(2, TimeUnit.MINUTES)
            connectTimeout(2, TimeUnit.MINUTES)
            addInterceptor { chain: Interceptor.Chain ->
                val original = chain.request()
                val request =
                    original.newBuilder().build()
                chain.proceed(request)
            }
        }

/**
 * Joins with an underscore: ("42", "a.png") gives "42_a.png".
 */
fun getAttachmentFileName(attachmentId: String, fileName: String): String {
    return "${attachmentId}_$fileName"
}

/**
 * Get MimeType based on the File Name or Path.
 */
internal fun getMimeType(fileName: String?): String {
    val mimeType = ""
    // A null name gives an empty result, and so does an extension MimeTypeMap does not know,
    // through orEmpty.
    if (fileName == null) {
        return mimeType
    }
    var encodedFileName: String = fileName
    try {
        // URLEncoder turns spaces into '+', which is rewritten as %20 so the name reads like a URL
        // for getFileExtensionFromUrl; "My Photo.JPG" becomes "My%20Photo.JPG". If encoding
        // throws, the raw name is used.
        encodedFileName = URLEncoder.encode(fileName, "UTF-8")
        encodedFileName = encodedFileName.replace("+", "%20")
    } catch (e: UnsupportedEncodingException) {
    }

    var extension: String? = MimeTypeMap.getFileExtensionFromUrl(encodedFileName)
    if (!TextUtils.isEmpty(extension)) {
        // In the example "JPG" becomes "jpg", which maps to image/jpeg.
        extension = extension?.toLowerCase()
    }
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension).orEmpty()
}

/**
 * A null URL is passed on as empty text, showOnLoad goes in as loadImage's isFromAttachment, and
 * any exception thrown while starting the load is dropped.
 */
fun ImageView.setGlideImage(imageUrl: Any?, isRounded: Boolean, showOnLoad: Boolean = false) {
    try {
        loadImage(this, imageUrl ?: "", isRounded, showOnLoad)
    } catch (Exc: Exception) {
        return
    }
}

/**
 * When isFromAttachment is true, or the API is below 21, the view's current drawable becomes the
 * placeholder, so the old image stays visible while the new one loads.
 */
fun loadImage(imageView: ImageView, imageUrl: Any, isCircular: Boolean, isFromAttachment:Boolean, pos: Int = 0) {
    if(!isValidContextForGlide(imageView.context)) {
        return
    }
    val glideOpt: RequestOptions
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isFromAttachment) {
        glideOpt = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

    } else {
        glideOpt = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(imageView.drawable)
    }

    if (isCircular) {
        glideOpt.apply(RequestOptions.circleCropTransform())
    }
    // The Observable carries the options across threads: subscribeOn io plus observeOn main means
    // the consumer, and so Glide.with and into, runs on the main thread.
    val compositeDisposable = CompositeDisposable()
    compositeDisposable.add(
            io.reactivex.Observable.just(glideOpt)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        try {
                            // API 19 to 21 take the same Glide request in the second branch
                            if (Build.VERSION_CODES.KITKAT > Build.VERSION.SDK_INT || Build.VERSION_CODES.LOLLIPOP < Build.VERSION.SDK_INT) {
                                Glide.with(imageView.context)
                                        .load(imageUrl)
                                        .apply(it)
                                        .listener(object : RequestListener<Drawable> {
                                            override fun onLoadFailed(
                                                    e: GlideException?,
                                                    model: Any?,
                                                    target: Target<Drawable>?,
                                                    isFirstResource: Boolean
                                            ): Boolean {
                                                // Clears the image, ends the subscription and
                                                // returns false so Glide still runs its own failure
                                                // handling for the target.
                                                compositeDisposable.dispose()
                                                imageView.setImageDrawable(null)
                                                return false
                                            }

                                            override fun onResourceReady(
                                                    resource: Drawable?,
                                                    model: Any?,
                                                    target: Target<Drawable>?,
                                                    dataSource: DataSource?,
                                                    isFirstResource: Boolean
                                            ): Boolean {
                                                // The drawable is set here and true is returned,
                                                // which tells Glide the resource was handled, so
                                                // Glide does not set it on the target itself.
                                                imageView.setImageDrawable(resource)
                                                compositeDisposable.dispose()
                                                return true
                                            }

                                        })
                                        .into(imageView)
                            } else {
                                Glide.with(imageView.context)
                                        .load(imageUrl)
                                        .apply(it)
                                        .listener(object : RequestListener<Drawable> {
                                            override fun onLoadFailed(
                                                    e: GlideException?,
                                                    model: Any?,
                                                    target: Target<Drawable>?,
                                                    isFirstResource: Boolean
                                            ): Boolean {
                                                compositeDisposable.dispose()
                                                imageView.setImageDrawable(null)
                                                return false
                                            }

                                            override fun onResourceReady(
                                                    resource: Drawable?,
                                                    model: Any?,
                                                    target: Target<Drawable>?,
                                                    dataSource: DataSource?,
                                                    isFirstResource: Boolean
                                            ): Boolean {
                                                imageView.setImageDrawable(resource)
                                                compositeDisposable.dispose()
                                                return true
                                            }

                                        })
                                        .into(imageView)
                            }
                        } catch (Exc: Exception) {
                        }
                    }))

}

/**
 * False for a null context or a finishing Activity. True for any other context, including
 * non-Activity ones, since the first branch only runs when isFinishing is true and so returns
 * false.
 */
private fun isValidContextForGlide(context: Context?): Boolean {
    if(context == null) {
        return false
    }
    return if(context is Activity && (context as Activity).isFinishing) {
                !(context as Activity).isFinishing
            } else {
                true
            }

}

/**
 * Loads an image into a chip's icon; the Observable emits Unit and only serves to move the work to
 * the main thread.
 */
fun loadImage(chip: Chip, imageUrl: Any?){
    if(!isValidContextForGlide(chip.context)) {
        return
    }

    val compositeDisposable = CompositeDisposable()
    compositeDisposable.add(
            io.reactivex.Observable.just(1).map {  }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        val glideOpt: RequestOptions

                        // Below API 21 the options add centerCrop; in both cases all data is
                        // cached on disk.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            glideOpt = RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                        }
                        else {
                            glideOpt = RequestOptions()
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                        }
                        // submit() loads into a future that is not tied to any view, so this
                        // listener is the only place the drawable reaches the chip; on failure the
                        // icon is left as it was.
                        Glide.with(chip.context)
                                .load(imageUrl)
                                .apply(RequestOptions.circleCropTransform())
                                .apply(glideOpt)
                                .listener(object : RequestListener<Drawable>{
                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                        compositeDisposable.dispose()
                                        return false
                                    }

                                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        chip.chipIcon = resource
                                        compositeDisposable.dispose()
                                        return false
                                    }

                                })
                                .submit()
                    }))
}

/**
 * Same setup as the core helper but on this file's builder. On API 16 to 21 inclusive, a TLS 1.2
 * spec comes first, followed by the compatible and cleartext specs. Each call changes and returns
 * the same builder.
 */
fun enableTls12OnPreLollipop(): OkHttpClient.Builder {
    if (Build.VERSION.SDK_INT in 16..21) {
        try {
            val sc = SSLContext.getInstance("")
            sc.init(null, null, null)
            okHttpClient.sslSocketFactory(Tls12SocketFactory(sc.socketFactory))
            val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build()
            val specs = ArrayList<ConnectionSpec>()
            specs.add(cs)
            specs.add(ConnectionSpec.COMPATIBLE_TLS)
            specs.add(ConnectionSpec.CLEARTEXT)

            okHttpClient.connectionSpecs(specs)
        } catch (exc: Exception) {

        }

    }
    return okHttpClient
}

/**
 * Trims and splits on runs of whitespace. Two or more words give the first letters of the first
 * two ("john smith doe" gives "JS"). One word gives its first two letters ("alice" gives "AL", "a"
 * gives "A"). Blank input gives empty text.
 */
fun getInitialChar(name: String) : String {

    if(name.trim().isEmpty()) return ""
    val tempDN = name.trim().split("\\s+".toRegex())
    return if (tempDN.size > 1) {
        (("" + tempDN[0][0] + tempDN[1][0])).toUpperCase()
    } else {
        (tempDN[0].substring(0, if (tempDN[0].length > 1) {
            2
        } else {
            1
        }
                        )).toUpperCase()

    }

}
