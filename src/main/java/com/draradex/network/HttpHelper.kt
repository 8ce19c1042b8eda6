/*
 * Keeps one OkHttp client whose interceptor adds a token header from the stored LocalUser. It
 * builds Retrofit services on that client with Gson and RxJava2 adapters. getApi builds a new
 * Retrofit on every call, so a changed Preference.host applies to every service created
 * afterwards.
 */
package com.draradex.network

import com.draradex.whitecard.model.local.LocalUser
import com.draradex.whitecard.net.api.Api
import com.draradex.xindaijingli.Preference
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit services on the server that Preference.host names, else on Api.HOST; each request
 * carries the logged-in session's token.
 */
class HttpHelper private constructor() {

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = LocalUser.getUser().token
            val request = chain.request()
            chain.proceed(if (token.isNullOrEmpty()) request else request.newBuilder().header("token", token).build())
        }
        .build()

    fun <T> getApi(service: Class<T>): T {
        val host = Preference.get().host
        return Retrofit.Builder()
            .baseUrl(if (host.isEmpty()) Api.HOST else host)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    companion object {
        /**
         * The helper is created on the first getInstance call, and lazy synchronises that creation
         * by default.
         */
        private val helper by lazy { HttpHelper() }

        fun getInstance(): HttpHelper = helper
    }
}
