package com.amazon.unl.impl

import com.amazon.unl.http.Headers
import com.amazon.unl.http.Request
import com.amazon.unl.http.Response
import com.amazon.unl.http.Status

internal object OkHttpResponseAdapter {
    /**
     * Streaming needs the first Content-Type header to contain "multipart" (case-sensitive). A
     * missing header gives false.
     */
    fun convertOkHttpResponse(request: Request, response: okhttp3.Response): Response =
        with(response) {
            // A missing body becomes an empty stream, so getBody never returns null.
            Response(
                request,
                Status(code, message),
                convertHeaders(headers),
                Response.ByteStreamBody(body?.byteStream() ?: "".byteInputStream()),
                // Streamed only when the request accepts streaming and the response is multipart.
                request.isStreamed() && isStreamedResponse(response),
                response // The OkHttp response is kept as the tag.
            )
        }

    private fun convertHeaders(headers: okhttp3.Headers): Headers = Headers.Builder()
        .apply {
            headers.forEach {
                // Repeated header names are kept as separate entries.
                add(it.first, it.second)
            }
        }.build()

    /**
     * Inferring if a response is actually a streamed result.
     */
    private fun isStreamedResponse(okHttpResponse: okhttp3.Response): Boolean =
        okHttpResponse.headers("Content-Type")
            .firstOrNull()
            ?.contains("multipart")
            ?: false
}
