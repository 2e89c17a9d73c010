/*
 * Builds the Retrofit service for the API host or, for host type 7, the track host. Each create()
 * builds a new Retrofit instance, but all of them share the companion's single OkHttpClient, with
 * its 15-second connect and read timeouts and the redirecting interceptor.
 */
package app.yok.api

import app.util.OutsideServer
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The SDK server's service on one of its hosts: 2 the API host, 7 the device and attribution host.
 */
class ApiServiceFactory(private val hostType: Int) {

    fun create(): YApiService = Retrofit.Builder()
        .baseUrl(if (hostType == 7) TRACK_HOST else API_HOST)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(YApiService::class.java)

    companion object {
        private const val API_HOST = "https://sky-api.example.com/"
        private const val TRACK_HOST = "https://sky-track.example.com/"

        private val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(OutsideServer.interceptor())
            .build()
    }
}
