/*
 * Networking helpers built around one shared OkHttp builder. The builder has two-minute read and
 * connect timeouts, a body-level logging interceptor when the SDK log flag is on, and a
 * pass-through interceptor. enableTls12OnPreLollipop hands the builder out. checkNetwork reads
 * connectivity through the context stored in ZDeskSdk, so without ZDeskSdk.init it reports no
 * network.
 */
package com.zoho.desk.core

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Build

import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext

import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Top-level properties are set up when this file's class first loads, so zdEnableLogs is read
 * once, at the first use of anything here; turning it on later adds no logging.
 */
private val okHttpClient = OkHttpClient.Builder()
        .apply {
            readTimeout(2, TimeUnit.MINUTES)
            connectTimeout(2, TimeUnit.MINUTES)
            if (ZDeskSdk.instance.zdEnableLogs) {
                addInterceptor(HttpLoggingInterceptor()
                        .apply { level = HttpLoggingInterceptor.Level.BODY })
            }
            addInterceptor { chain: Interceptor.Chain ->
                val original = chain.request()
                val request = original.newBuilder().build()
                chain.proceed(request)
            }
        }

val NO_NETWORK = "No network"
val INVALID_OAUTH_TOKEN = "Invalid OAuth Token"

/**
 * False when the context, the service or the active network info is null, and when not connected.
 */
fun checkNetwork(): Boolean =

        (ZDeskSdk.instance.getContext()?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected
                ?: false


/**
 * Each call changes and returns the same builder; if a step throws, the remaining steps are
 * skipped.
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

fun isLandscapeMode(resource: Resources): Boolean = resource.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Example: a list of "a b" and "c" prints as "[a b, c]" and becomes "[ab,c]", so spaces inside
 * elements go too.
 */
fun listToString(list: ArrayList<String>): String = list.toString().replace(" ", "")
