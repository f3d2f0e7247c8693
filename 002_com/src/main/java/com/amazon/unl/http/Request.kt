/*
 * Describes an outgoing HTTP request as an immutable value that is built through Request.Builder.
 * The builder collects method, URL, headers, body, interceptors and attributes. Before copying the
 * collections into the Request, build checks that method and URL are set and that a GET carries no
 * body. newBuilder turns an existing Request back into a builder, so that modified copies can be
 * made.
 */
package com.amazon.unl.http

import com.amazon.unl.UNLInterceptor

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.URL

/**
 * A request to be sent to the underline http client.
 *
 * Don't use constructor directly. Use [Request.Builder] instead.
 *
 */
data class Request(
    val method: String,
    val url: URL,
    val headers: Headers,
    val body: InputStream?,
    val interceptors: List<UNLInterceptor>,
    val attributes: Map<String, Any>
) {
    fun newBuilder(): Builder = Builder(this)

    fun method(): String = method

    fun url(): URL = url

    fun headers(): Headers = headers

    fun body(): InputStream? = body

    fun interceptors(): List<UNLInterceptor> = interceptors

    fun attributes(): Map<String, Any> = attributes

    /** Whether the request was sent to be streamed (UNLHttpClient.executeAndStream). */
    fun isStreamed(): Boolean = attributes[Builder.STREAMED] == true

    /**
     * Nothing is validated until build, so the setters can be called in any order.
     */
    class Builder() {
        private var method: String? = null
        private var url: URL? = null
        private var headersBuilder = Headers.Builder()
        private var body: InputStream? = null
        private var interceptors: MutableList<UNLInterceptor> = mutableListOf()
        private var attributes: MutableMap<String, Any> = mutableMapOf()

        /**
         * Headers, interceptors and attributes are copied into new collections, but the body is
         * the same InputStream object, so the original request and the copy share its read
         * position.
         */
        constructor(request: Request) : this() {
            this.method = request.method
            this.url = request.url
            headersBuilder = request.headers.newBuilder()
            this.body = request.body
            this.attributes = request.attributes.toMutableMap()
            this.interceptors = request.interceptors.toMutableList()
        }

        fun method(method: String): Builder = apply { this.method = method }
        fun url(url: URL): Builder = apply { this.url = url }

        /**
         * The string is parsed at once with the URL constructor, so a malformed string throws
         * MalformedURLException here rather than at build.
         */
        fun url(url: String): Builder = url(URL(url))
        fun addHeader(name: String, value: String): Builder = apply {
            this.headersBuilder.add(name, value)
        }

        fun addHeaders(headers: Headers): Builder = apply {
            headersBuilder.addHeaders(headers)
        }

        fun headers(headers: List<Headers.Header>): Builder = apply {
            headers.forEach {
                headersBuilder.add(it.name, it.value)
            }
        }

        fun body(body: InputStream?): Builder = apply { this.body = body }
        /**
         * A null array clears the body, as body(null) does.
         */
        fun body(bs: ByteArray?): Builder = body(bs?.let { ByteArrayInputStream(it) })

        /**
         * Interceptors are deduplicated by equals and keep the order in which they were first
         * added.
         */
        fun addInterceptor(interceptor: UNLInterceptor): Builder = apply {
            if (!interceptors.contains(interceptor)) {
                this.interceptors.add(interceptor)
            }
        }

        fun addInterceptors(interceptors: Collection<UNLInterceptor>): Builder = apply {
            interceptors.forEach {
                addInterceptor(it)
            }
        }

        fun setAttribute(key: String, value: Any): Builder = apply {
            this.attributes[key] = value
        }

        /**
         * Returns an immutable [Request] instance.
         */
        fun build(): Request {
            // Method and URL are required; if either is missing, build throws
            // IllegalArgumentException.
            val method: String = this.method
                ?: throw IllegalArgumentException("Method can not be null")
            val url = this.url
                ?: throw IllegalArgumentException("Url can not be null")

            val headers = headersBuilder.build()
            // The method is compared with "GET" exactly, case included; any other method may carry
            // a body.
            body?.let {
                if (method == "GET") {
                    throw IllegalArgumentException("Body is not supported in GET request.")
                }
            }
            // Interceptors and attributes are copied, so later calls on this builder do not change
            // the returned Request.
            return Request(
                method,
                url,
                headers,
                body,
                interceptors.toList(),
                this.attributes.toMap()
            )
        }

        companion object {
            /** The attribute that marks a request sent to be streamed. */
            const val STREAMED = "com.amazon.unl.streamed"

            /**
             * A null url leaves the URL unset, so build throws unless url is set before it is
             * called.
             */
            fun get(url: String?): Builder {
                return Builder().method("GET").apply {
                    url?.let {
                        url(it)
                    }
                }
            }
        }
    }
}
