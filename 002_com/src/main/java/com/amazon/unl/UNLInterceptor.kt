package com.amazon.unl

import com.amazon.unl.http.Request
import com.amazon.unl.http.Response
import java.io.IOException

/**
 * Sees each request on its way out and its response on the way back; it may change either.
 */
interface UNLInterceptor {

    @Throws(IOException::class)
    fun intercept(chain: Chain): Response

    /**
     * The rest of the interceptors, ending in the network call.
     */
    interface Chain {
        fun request(): Request

        @Throws(IOException::class)
        fun proceed(request: Request): Response
    }
}
