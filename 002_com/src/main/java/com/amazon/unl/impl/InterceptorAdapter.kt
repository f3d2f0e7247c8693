package com.amazon.unl.impl

import com.amazon.unl.UNLException
import com.amazon.unl.UNLInterceptor
import com.amazon.unl.http.Request

/**
 * Adapter for OkHttp interceptors and UNL interceptors.
 */
internal class InterceptorAdapter(
    private val interceptors: List<UNLInterceptor>
) : okhttp3.Interceptor {
    override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response {

        // Convert the incoming OkHttp request into a UNL Request.
        val unlRequest: Request = OkHttpRequestAdapter.parseOkHttpRequest(chain.request())

        // The request is parsed before this guard, so a request without a UNL tag throws even when
        // no interceptors exist.
        if (unlRequest.interceptors().isEmpty() && interceptors.isEmpty()) {
            // GUARD
            // No interceptor is bound to UNL request. Directly return proceeded okhttp result to avoid
            // extra conversion.
            return chain.proceed(chain.request())
        }

        // Merge the global interceptors registered with the client, with any interceptors
        // registered with the request being intercepted. UNL interceptors run in order and each
        // one is aware of the next interceptor in the chain. However, at the end of the UNL
        // interceptor chain we need to proceed the OkHttp call, so we insert a wrapper interceptor
        // around OkHttp that can be the tail of the UNL mergedInterceptors.
        val mergedInterceptors = mutableListOf<UNLInterceptor>()
            .apply {
                // Client interceptors run before request interceptors. The proceeding interceptor
                // must stay last because it never calls proceed and ends the chain.
                addAll(interceptors)
                addAll(unlRequest.interceptors())
                add(RequestProceedingInterceptor(chain))
            }

        // Invoke the interceptor chain.
        val unlChain =
            UNLChainImpl(unlRequest, mergedInterceptors, 0)
        // The result comes from the tag, so status, headers or body changed on a copied response
        // do not reach OkHttp. Only the tagged OkHttp response is returned.
        val unlResponse =
            try {
                // Failures from OkHttp itself surface here through RequestProceedingInterceptor,
                // so they are wrapped as UNLException too.
                unlChain.proceed(unlRequest)
            } catch (e: Exception) {
                // Wrap any exceptions thrown by interceptor handlers.
                throw UNLException(e)
            }

        // Adapt back to an okhttp response.
        return (unlResponse.tag as? okhttp3.Response)
            ?:
            // Bad UNL implementation.
            throw UNLException("Unable to convert Response")
    }

    /**
     * An interceptor which has to be the end of the merged UNL interceptor list, such that
     * when no more request can be proceed, raw okhttp will be invoked, the response is converted
     * back to UNL response and finally return.
     */
    private class RequestProceedingInterceptor(
        private val okHttpChain: okhttp3.Interceptor.Chain
    ) : UNLInterceptor {
        override fun intercept(chain: UNLInterceptor.Chain): com.amazon.unl.http.Response {
            val unlRequest = chain.request()

            // Convert the requests that have been passed through the UNL interceptor chain into
            // requests that OkHttp understands.
            val okHttpRequest = OkHttpRequestAdapter.createOkHttpRequest(unlRequest)

            // Proceed the converted request along the OkHttp chain.
            val okHttpResponse =
                okHttpChain.proceed(okHttpRequest)

            // Convert the OkHttp response back into a UNL response.
            return OkHttpResponseAdapter.convertOkHttpResponse(unlRequest, okHttpResponse)
        }
    }
}
