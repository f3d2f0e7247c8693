/*
 * Feeds an OkHttp response to a UNLStreamingCallback. handleResponse converts the response. A
 * streamed response gets onResponse first, then body chunks through onData, then onDataComplete. A
 * non-streamed one gets a single onResponse, with the body read into memory when its content
 * length is positive, followed by onDataComplete. Every callback call goes through
 * transferException, which wraps what the callback throws in CallbackException, so handleResponse
 * rethrows the callback's own exception instead of reporting it through onFailure. Other failures,
 * such as reading the body, go to onFailure.
 */
package com.amazon.unl.impl

import com.amazon.unl.UNLStreamingCallback
import com.amazon.unl.http.Request
import com.amazon.unl.http.Response
import okhttp3.ResponseBody

class StreamingResponseHandler(
    private val unlRequest: Request,
    private val unlCallback: UNLStreamingCallback,
    private val bufferSize: Int = 8192
) {

    companion object

    fun handleResponse(response: okhttp3.Response) {
        try {
            val unlResponse = OkHttpResponseAdapter.convertOkHttpResponse(unlRequest, response)
            val responseBody = response.body

            if (unlResponse.isStreamed) {
                handleStreamedResponse(responseBody, unlResponse)
            } else {
                // Handling for information/non-streamed response
                handleNonStreamedResponse(responseBody, unlResponse)
            }
        } catch (e: CallbackException) {
            // ONLY throw the transfer
            throw e.toBeTransfer
        } catch (e: Exception) {
            unlCallback.onFailure(e)
        }
    }

    private fun handleStreamedResponse(
        responseBody: ResponseBody?,
        unlResponse: Response
    ) {
        // Start streaming
        try {
            transferException {
                unlCallback.onResponse(unlResponse)
            }
        } catch (e: CallbackException) {
            // The body is closed before rethrowing because streaming is abandoned once onResponse
            // has failed.
            responseBody?.close()
            throw e
        }

        responseBody?.let {
            consumeStreamedResponseBody(it)
        }
    }

    private fun handleNonStreamedResponse(
        responseBody: ResponseBody?,
        unlResponse: Response
    ) {
        // If content length is greater than 0, it's considered as a response with a body
        if (hasValidContentLength(responseBody)) {
            // The non-null assertion holds because hasValidContentLength returns true only for a
            // non-null body.
            consumeNonStreamedResponseBody(unlResponse, responseBody!!)
        } else {
            // Notifying non-streamed response
            transferException {
                unlCallback.onResponse(unlResponse)
            }
        }
        transferException {
            unlCallback.onDataComplete()
        }
    }

    private fun consumeNonStreamedResponseBody(
        unlResponse: Response,
        responseBody: ResponseBody
    ) {
        responseBody.source().use { bufferedSource ->
            val okioCachedBody = bufferedSource.readByteArray()
            val cachedResponse = unlResponse.copy(
                body = Response.ByteArrayBody(okioCachedBody)
            )
            // Provide result
            transferException {
                unlCallback.onResponse(cachedResponse)
            }
        }
    }

    private fun consumeStreamedResponseBody(responseBody: ResponseBody) {
        responseBody.source().use { bufferedSource ->
            val buffer = ByteArray(bufferSize)
            var bytesRead = bufferedSource.read(buffer)

            // read returns -1 at end of stream, which ends the loop. Each chunk is copied down to
            // bytesRead bytes, so the callback never sees the reused buffer change on the next
            // read.
            while (bytesRead > 0) {
                // Provide result
                transferException {
                    unlCallback.onData(buffer.copyOf(bytesRead))
                }
                bytesRead = bufferedSource.read(buffer)
            }

            transferException { unlCallback.onDataComplete() }
        }
    }

    /**
     * OkHttp reports an unknown length as -1, so a body of unknown length takes the uncached path
     * here.
     */
    private fun hasValidContentLength(responseBody: ResponseBody?) =
        responseBody != null && responseBody.contentLength() > 0

    private fun transferException(function: () -> Unit) {
        try {
            function()
        } catch (e: Exception) {
            throw CallbackException(e)
        }
    }

    private class CallbackException(val toBeTransfer: Exception) : Exception()
}
