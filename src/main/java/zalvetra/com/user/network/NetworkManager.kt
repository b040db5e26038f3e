/*
 * On first use, builds one Retrofit instance with an OkHttp client, a default Gson converter and
 * an RxJava 2 call adapter, then creates the Services client from it. services() calls retrofit(),
 * which calls gson(). Each level caches its result in a field, so later calls return the same
 * objects.
 */
package zalvetra.com.user.network

import android.app.Application

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkManager private constructor(val application: Application) {

    private val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
    private val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
    private var retrofit: Retrofit? = null
    private var gson: Gson? = null
    private var client: Services? = null


    init {
        logging.level = HttpLoggingInterceptor.Level.NONE
    }

    fun  services() : Services {
        if (client == null) {
            val holder = MyServiceHolder()

            // The base URL is read only here, on the first call. Changing GAADI_BOOKING_BASE_URL
            // afterwards does not affect the cached client.
            client = retrofit(GAADI_BOOKING_BASE_URL, holder).create(Services::class.java)
            holder.myService = client

        }
        return client!!
    }

    private fun retrofit(baseUrl: String, serviceHolder: MyServiceHolder): Retrofit {
        if (retrofit == null) {

            httpClient.readTimeout(10, TimeUnit.MINUTES)
            httpClient.writeTimeout(10, TimeUnit.MINUTES)

            // RxJava2CallAdapterFactory.create() runs each call synchronously on the subscribing
            // thread, so callers must subscribeOn a background scheduler.
            retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson()))
                    .build()

        }
        return retrofit!!
    }

    private fun gson(): Gson {
        return if (gson == null) {
            GsonBuilder().create().also { gson = it }
        } else gson!!
    }
    companion object :
            SingletonHolder<NetworkManager, Application>(::NetworkManager) {
        /**
         * Retrofit rejects a base URL that does not end with a slash.
         */
        var GAADI_BOOKING_BASE_URL = "https://www.backend.example/"
        // Host of the Places autocomplete and Geocoding calls in HomeViewModel; ends with a slash.
        var MAPS_BASE_URL = "https://maps.googleapis.com/"
    }

}
