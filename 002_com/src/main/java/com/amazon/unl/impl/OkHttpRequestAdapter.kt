/*
 * Translates UNL requests to OkHttp requests and back. createOkHttpRequest copies the URL,
 * headers, method and any body, and stores the UNL request itself as the OkHttp tag.
 * parseOkHttpRequest reads that tag back and throws UNLException when it is absent or of another
 * type.
 */
package com.amazon.unl.impl

import com.amazon.unl.UNLException
import com.amazon.unl.http.Headers
import com.amazon.unl.http.Request

internal object OkHttpRequestAdapter {
    fun createOkHttpRequest(unlRequest: Request): okhttp3.Request {
        return okhttp3.Request.Builder()
            .url(unlRequest.url().toString())
            .tag(unlRequest)
            .headers(convertHeaders(unlRequest.headers()))
            .apply {
                unlRequest.body()?.also {
                    method(unlRequest.method(), StreamRequestBody(it))
                } ?: method(unlRequest.method(), null)
            }.build()
    }

    fun parseOkHttpRequest(request: okhttp3.Request): Request {
        // Retrieve the UNL request field from tag.
        return (request.tag() as? Request)
            ?:
            // The OkHttp request does not carry a UNL request.
            throw UNLException("Underlying request type leak.")
    }

    /**
     * Headers are added one by one with add, so a repeated name keeps every value.
     */
    private fun convertHeaders(headers: Headers): okhttp3.Headers = okhttp3.Headers.Builder()
        .apply {
            headers.forEach {
                add(it.name(), it.value())
            }
        }.build()
}
