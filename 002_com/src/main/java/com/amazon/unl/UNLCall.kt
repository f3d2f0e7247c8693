package com.amazon.unl

/**
 * A request that has been handed to the client; it can be cancelled while it runs.
 */
interface UNLCall {
    fun cancel()
}
