package com.amazon.unl.download

/**
 * Receives the outcome of a download: the written file or the failure.
 */
interface UNLDownloadCallback {
    fun onResponse(response: DownloadResponse)

    fun onFailure(exception: Exception)
}
