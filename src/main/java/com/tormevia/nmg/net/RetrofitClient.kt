/*
 * Builds one shared Retrofit ApiService over OkHttp, created lazily from baseUrl when api is first
 * read, so baseUrl has to be set before that. Each request passes a BASIC logging interceptor and
 * then an interceptor that appends the current deviceToken as a device_token query parameter.
 */
package com.tormevia.nmg.net

import app.api.ApiService

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * a singleton object for retrofit
 */
object RetrofitClient {

    var baseUrl: String = ""
    var deviceToken: String = ""

    val api: ApiService by lazy {
        Retrofit.Builder()
            .client(
                OkHttpClient.Builder().apply {
                    addInterceptor(HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BASIC
                    })
                    // Because it is added after logging, logged request lines show the URL before
                    // device_token is appended.
                    addInterceptor(addDeviceTokenHeader())
                    connectTimeout(30, TimeUnit.SECONDS)
                    readTimeout(30, TimeUnit.SECONDS)
                    writeTimeout(30, TimeUnit.SECONDS)
                }.build()
            )
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    private fun addDeviceTokenHeader(): Interceptor {
        return Interceptor { chain ->
            val original = chain.request()
            var url = original.url().toString()
            // post urls carry an encoded '?' that has to be restored
            if(url.contains("/posts/")) {
                url = url.replace("%3F", "?")
            }
            // Reparsing the string turns the restored '?' into a real query, so .../posts/12%3Fa=1
            // becomes path .../posts/12 with query a=1, and adding the token gives
            // ...?a=1&device_token=T.
            val request = Request.Builder().url(url).build()
            val httpUrl = request.url().newBuilder().addQueryParameter("device_token", deviceToken).build()
            // Headers come from the original request. Only the URL is swapped, and the method and
            // body are carried over.
            val builder = original.newBuilder()
                .url(httpUrl)
                .method(original.method(), original.body())
            chain.proceed(builder.build())
        }
    }
}
