/*
 * Creates a Gson-decoding Retrofit service for the StyleSnap API. Each call builds a new OkHttp
 * client that retries connection failures and, when given, applies one timeout, then binds it to a
 * base URL that is read once.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.stylesnapsearch.remote

import com.amazon.vsearch.config.VSearchApp
import com.amazon.vsearch.lens.mshop.features.stylesnap.stylesnapsearch.api.StyleSnapAPIService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object StyleSnapAPIUtils {

    private val STYLE_SNAP_BASE_URL: String

    init {
        // Runs once, on first use of the object, so later URL changes are not seen.
        STYLE_SNAP_BASE_URL = VSearchApp.getA9VSServerUrl()
    }

    @JvmStatic
    fun getAPIService(readTimeout: Long?): StyleSnapAPIService{

        val okHttpClient = OkHttpClient().newBuilder()

        okHttpClient.apply {
            retryOnConnectionFailure(true)
            // Null keeps OkHttp's default timeouts; otherwise the value sets both the read and
            // connect timeouts, so 30 means 30 seconds each.
            readTimeout?.let {
                readTimeout(it, TimeUnit.SECONDS)
                connectTimeout(it, TimeUnit.SECONDS)
            }
        }

        return Retrofit.Builder()
            .baseUrl(STYLE_SNAP_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient.build())
            .build().create(StyleSnapAPIService::class.java)
    }
}
