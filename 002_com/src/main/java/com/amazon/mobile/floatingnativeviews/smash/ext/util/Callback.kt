package com.amazon.mobile.floatingnativeviews.smash.ext.util

/**
 * Reports either a successful result or an error to the caller.
 */
interface Callback<TSuccess, TError : Exception> {
    fun onSuccess(value: TSuccess)
    /**
     * TError is bounded to Exception, so callers can throw or log it directly.
     */
    fun onError(error: TError)
}
