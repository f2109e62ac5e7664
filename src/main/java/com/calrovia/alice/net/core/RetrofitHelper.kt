/*
 * Builds one shared OkHttp client and one Retrofit instance, and hands out service proxies cached
 * per interface class. The client is built lazily on first use and needs the app context from
 * AppHolder. create goes through buildRetrofit, which joins that client and a Moshi converter to a
 * base URL read from a system property.
 */
package com.calrovia.alice.net.core

import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.net.interceptor.HeaderInterceptor
import com.calrovia.alice.net.interceptor.SimpleHttpLogInterceptor
import com.calrovia.alice.net.json.JsonUtils
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object RetrofitHelper {
    /**
     * Maps each service interface to its proxy, so repeated create calls for the same class return
     * the same object.
     */
    private val providerMap = ConcurrentHashMap<Class<*>, Any>()
    private var retrofit: Retrofit? = null
    val okHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        val timeOut = 40L
        val unit = TimeUnit.SECONDS
        builder.connectTimeout(timeOut, unit)
                .writeTimeout(timeOut, unit)
                .readTimeout(timeOut, unit)
        builder.addInterceptor(SimpleHttpLogInterceptor())
        builder.addNetworkInterceptor(HeaderInterceptor())
        // cache
        val cachePath = AppHolder.context.cacheDir.absolutePath + File.separator
        val cacheFile = File(cachePath, "HttpCache")
        val cache = Cache(cacheFile, 1024L * 1024 * 10)
        builder.cache(cache)
        builder.cache(null)
        builder.build()
    }

    fun create(service: Class<*>): Any? {
        if (!providerMap.containsKey(service)) {
            synchronized(this) {
                if (!providerMap.containsKey(service)) {
                    // The second containsKey check inside the lock stops two threads that both
                    // missed the first check from building two proxies.
                    providerMap[service] = buildRetrofit().create(service)
                }
            }
        }
        return providerMap[service]
    }

    fun buildRetrofit(): Retrofit {
        if (retrofit == null) {
            //  通过上面初始化的okhttp 返回 Retrofit
            retrofit = Retrofit.Builder().baseUrl(System.getProperty("calrovia.api.url", "https://api.example"))
                    .client(okHttpClient)
                    .addConverterFactory(MoshiConverterFactory.create(JsonUtils.buildMoshi()))
                    .build()
        }
        return retrofit!!
    }
}
