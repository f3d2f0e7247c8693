package com.amazon.unl.impl

import com.amazon.unl.UNLInterceptor
import com.amazon.unl.http.Request
import com.amazon.unl.http.Response

/**
 * The chain at one interceptor: proceeding hands the request to the interceptor at [index], with a chain
 * that points at the next one.
 */
internal class UNLChainImpl(
    private val request: Request,
    private val interceptors: List<UNLInterceptor>,
    private val index: Int
) : UNLInterceptor.Chain {

    override fun request(): Request = request

    override fun proceed(request: Request): Response =
        interceptors[index].intercept(UNLChainImpl(request, interceptors, index + 1))
}
