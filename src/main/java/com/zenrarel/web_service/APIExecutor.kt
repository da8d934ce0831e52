package com.zenrarel.web_service

import android.os.Handler
import android.os.Looper

import java.io.File

import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object APIExecutor {

    private var apiService: ApiService? = null

    /** One service and HTTP cache (in its own folder) serve every call. */
    @Synchronized
    fun getApiService(cacheDir: File, cacheSizeMb: Int): ApiService = apiService ?: build(cacheDir, cacheSizeMb).also { apiService = it }

    private fun build(cacheDir: File, cacheSizeMb: Int): ApiService {
        // The size is in bytes: 10 MB gives 10 * 1024 * 1024 = 10485760. The Long literals keep
        // large sizes from overflowing Int.
        val client = OkHttpClient.Builder()
            .cache(Cache(File(cacheDir, "http"), cacheSizeMb * 1024L * 1024L))
            // Setting: system property "calorie.api.base" (e.g. http://127.0.0.1:8089/) sends every
            // request to that scheme/host/port, keeping path and query.
            .addInterceptor { chain ->
                val request = chain.request()
                // Read on every request, so the property can be set or cleared while the app runs.
                val base = System.getProperty("calorie.api.base")?.toHttpUrl()
                    ?: return@addInterceptor chain.proceed(request)
                val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(ApiService.APP_BASE_URL)
            .client(client)
            // Callbacks on the main thread, as Retrofit does by default on a device.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
