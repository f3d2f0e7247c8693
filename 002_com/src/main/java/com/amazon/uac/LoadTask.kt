/*
 * Contract for one cache load that runs as a Runnable and exposes its request and its current
 * Status.
 */
package com.amazon.uac

import com.amazon.unl.download.DownloadResponse

internal interface LoadTask : Runnable {
    val request: AssetCacheRequest
    val status: Status

    fun start()
    fun cancel()

    /**
     * AssetCacheEngine treats Complete, Error and Cancelled as finished and lets a new load
     * replace such a task; the other four states block a new load.
     */
    sealed class Status {
        object Initialized : Status()
        object Started : Status()
        object Downloading : Status()
        data class Error(val cause: Exception) : Status()
        data class Downloaded(val response: DownloadResponse) : Status()
        data class Complete(val cachedFilepath: String) : Status()
        data class Cancelled(val reason: String) : Status()
    }
}
