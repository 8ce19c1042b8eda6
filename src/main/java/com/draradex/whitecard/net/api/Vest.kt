/*
 * Declares two Retrofit GETs whose whole target comes from the caller through @Url, so HOST does
 * not decide where they go. Both send the same three fixed headers and decode the response
 * directly into VestConfig, without the HttpResult wrapper.
 */
package com.draradex.whitecard.net.api

import com.draradex.whitecard.model.VestConfig

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface Vest {
    companion object {
        const val HOST = "https://lending-api.example"
    }

    @GET
    @Headers(
        "X-LC-Id:YOUR_LEANCLOUD_APP_ID",
        "X-LC-Key:YOUR_LEANCLOUD_APP_KEY",
        "Accept-Encoding: ")
    fun getVestConfig(
            @Url url: String
    ): Observable<VestConfig>


    @GET
    @Headers(
            "X-LC-Id:YOUR_LEANCLOUD_APP_ID",
            "X-LC-Key:YOUR_LEANCLOUD_APP_KEY",
            "Accept-Encoding: ")
    fun xindaijingli(
            @Url url: String
    ): Observable<VestConfig>

}
