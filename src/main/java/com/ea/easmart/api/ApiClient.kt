package com.ea.easmart.api

import android.os.Handler
import android.os.Looper
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit client of the REST API. Every request goes through AuthenticationInterceptor,
 * which adds the bearer token and refreshes it on a 401.
 */
class ApiClient @Inject constructor() {

    /**
     * Built on first use, so the interceptor can refer back to this ApiClient.
     */
    val client: Retrofit by lazy {
        // The REST base URL, kept only here: this machine's stand-in server unless a run or a
        // test sets the system property easmart.api.url.
        val baseUrl = System.getProperty("easmart.api.url") ?: "http://localhost:8080/"
        // The interceptor receives this ApiClient. Reading client while the interceptor is being
        // built would re-enter this lazy block before it has finished.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(AuthenticationInterceptor(this))
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            // Answers on the main thread, as Retrofit does on a phone (it does not detect Robolectric as Android).
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    companion object {
        /**
         * One instance for the whole process. An ApiClient made by injection is a separate object
         * that builds its own client on first use.
         */
        val shared = ApiClient()
    }
}
