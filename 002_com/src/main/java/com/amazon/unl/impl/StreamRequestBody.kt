/*
 * Wraps an InputStream as a one-shot OkHttp request body: writeTo drains the stream once, so the
 * body cannot be resent.
 */
package com.amazon.unl.impl

import java.io.InputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

internal class StreamRequestBody(
    private val stream: InputStream
) : RequestBody() {

    override fun writeTo(sink: BufferedSink) {
        sink.writeAll(stream.source())
    }

    override fun contentType(): MediaType? = null

    override fun isOneShot(): Boolean = true

}
