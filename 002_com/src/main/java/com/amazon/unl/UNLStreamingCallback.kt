package com.amazon.unl

import com.amazon.unl.http.Response

/**
 * Receives a response of [UNLHttpClient.executeAndStream]: its status and headers first, then its body in
 * chunks as they arrive, then the end of the body; or a failure.
 */
interface UNLStreamingCallback {
    fun onResponse(response: Response)

    fun onData(bytes: ByteArray)

    fun onDataComplete()

    fun onFailure(exception: Exception)
}
