package com.zoho.desk.provider.respositorylayer.remote

import android.os.Handler
import android.os.Looper

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.ToNumberPolicy
import com.zoho.desk.core.ZDeskSdk
import com.zoho.desk.core.enableTls12OnPreLollipop
import com.zoho.desk.provider.threads.ZDConversation
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.threads.ZDTicketConversationComment

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit service against ZDeskSdk.baseUrl, again whenever the base URL changes.
 * Callbacks run on the main thread.
 */
class ZDRemoteDataHandler {

    private var networkInterface: ZDNetworkInterface? = null
    private var serviceUrl = ""

    fun getNetworkInterface(): ZDNetworkInterface {
        val baseUrl = ZDeskSdk.instance.baseUrl.let { if (it.endsWith("/")) it else "$it/" }
        val current = networkInterface
        if (current != null && serviceUrl == baseUrl) return current
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(enableTls12OnPreLollipop().build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(ZDNetworkInterface::class.java)
            .also {
                networkInterface = it
                serviceUrl = baseUrl
            }
    }

    companion object {
        /**
         * Whole numbers in untyped maps (comment mentions, profile permissions) stay Long, and a
         * conversation entry becomes a thread or a comment by its "type".
         */
        val gson = GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .registerTypeAdapter(ZDConversation::class.java, JsonDeserializer { json, _, context ->
                val type = json.asJsonObject.get("type")?.takeIf { it.isJsonPrimitive }?.asString
                context.deserialize<ZDConversation>(json,
                    if (type == "comment") ZDTicketConversationComment::class.java else ZDThreadDetail::class.java)
            })
            .create()
    }
}
