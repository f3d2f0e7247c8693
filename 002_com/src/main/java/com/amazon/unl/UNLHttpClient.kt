package com.amazon.unl

import com.amazon.unl.download.DownloadRequest
import com.amazon.unl.download.UNLDownloadCallback
import com.amazon.unl.http.Request

/**
 * Each call returns a UNLCall handle at once, and results arrive through the callback.
 * GenericFileLoadTask keeps the handle from download so it can cancel the transfer.
 */
interface UNLHttpClient {

    /** The timeouts and interceptors that the client was made with. */
    val configuration: UNLConfiguration

    /**
     * Make an network call with the request and register the callback on the result.
     *
     * @param request: The HTTP request
     * @param callback: callback to receive the result
     *
     * @return UNLCall: The UNL call object
     */
    fun execute(request: Request, callback: UNLCallback): UNLCall

    /**
     * Executes an HTTP download request and registers a callback to receive the download result.
     *
     * @param request: The download request
     * @param callback: The callback to receive the download result
     * @return The UNLCall object representing the download call
     */
    fun download(request: DownloadRequest, callback: UNLDownloadCallback): UNLCall

    /**
     * Executes the request and registers the callback to receive a streaming response.
     *
     * @param request : The Request object to be executed.
     * @param callback : The UNLStreamingCallback for handling streaming results.
     *
     * @return UNLCall: The UNL Call object.
     */
    fun executeAndStream(request: Request, callback: UNLStreamingCallback): UNLCall
}
