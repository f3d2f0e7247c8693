package com.amazon.unl

import com.amazon.unl.http.Response

/**
 * Receives the outcome of [UNLHttpClient.execute]: exactly one of the two calls.
 */
interface UNLCallback {
    fun onResponse(response: Response)

    fun onFailure(exception: Exception)
}
