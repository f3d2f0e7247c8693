package com.amazon.unl

import com.amazon.unl.impl.UNLHttpClientImpl

/**
 * Entry point of the network layer: makes the clients that send requests over OkHttp.
 */
object UNL {

    /**
     * A new client with the given timeouts and interceptors; it builds its OkHttp client on first use.
     */
    @JvmStatic
    fun createUNLHttpClient(configuration: UNLConfiguration): UNLHttpClient = UNLHttpClientImpl(configuration)
}
