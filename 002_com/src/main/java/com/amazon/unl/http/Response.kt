package com.amazon.unl.http

import java.io.InputStream

/**
 * Only the internal constructor sets the tag; copy reuses it, so copies still convert back to the
 * OkHttp response.
 */
data class Response internal constructor(
    val request: Request,
    val status: Status,
    val headers: Headers,
    val body: ResponseBody,
    val isStreamed: Boolean,

    // Note: This tag will be used during underlying <-> UNL result conversion.
    // However, may leak and misused as any-typed thing, which is why setter is not
    // provided. It should only be handled in interceptor.
    internal val tag: Any
) {
    fun request(): Request = request

    fun status(): Status = status

    fun headers(): Headers = headers

    fun body(): ResponseBody = body

    /**
     * Copies this response while keeping the current tag.
     */
    fun copy(
        request: Request,
        status: Status,
        headers: Headers,
        body: ResponseBody,
        isStreamed: Boolean
    ): Response = Response(request, status, headers, body, isStreamed, tag)

    sealed interface ResponseBody {
        fun getBody(): InputStream
    }

    /**
     * Each getBody call starts a fresh stream, so the body can be read again.
     */
    class ByteArrayBody(private val byteArray: ByteArray) : ResponseBody {
        override fun getBody(): InputStream = byteArray.inputStream()
    }

    /**
     * Every call returns the same single-use stream.
     */
    class ByteStreamBody(private val body: InputStream) : ResponseBody {
        override fun getBody(): InputStream = body
    }
}
