package com.amazon.uac.internal

import android.util.Log
import com.amazon.uac.AssetCacheContext
import com.amazon.uac.AssetCacheEngine
import com.amazon.uac.AssetCacheRequest
import com.amazon.uac.LoadTask
import com.amazon.uac.LoadTaskFactory
import com.amazon.uac.OverwriteMode
import com.amazon.unl.UNLCall
import com.amazon.unl.download.DownloadRequest
import com.amazon.unl.download.DownloadResponse
import com.amazon.unl.download.UNLDownloadCallback
import com.amazon.unl.http.Request
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The GenericFileLoadTask class represents a load task for fetching generic files from a given URL.
 *
 * @param engine The AssetCacheEngine instance used to execute the load task operations.
 * @param context The AssetCacheContext instance storing the context information.
 * @param request The AssetCacheRequest instance representing the request.
 */
internal class GenericFileLoadTask(
    private val engine: AssetCacheEngine,
    private val context: AssetCacheContext,
    override val request: AssetCacheRequest
) : LoadTask, UNLDownloadCallback {

    // Variable to store the download task
    private var downloadTask: UNLCall? = null

    /**
     * Set by cancel() from any thread. run() reads it first to choose between the cancel path and
     * normal state handling.
     */
    private var isCancelled = AtomicBoolean(false)

    /**
     * Normal path is Initialized -> Started -> Downloading -> Downloaded -> Complete. Error or
     * Cancelled can end it at several steps.
     */
    private var currentStatus: LoadTask.Status = LoadTask.Status.Initialized

    /**
     * The status of the load task.
     */
    override val status: LoadTask.Status
        get() = currentStatus

    /**
     * Sets the status of the load task.
     * In debug mode, it logs the transition.
     * @param newStatus The new status to be set.
     */
    private fun setStatus(newStatus: LoadTask.Status) {
        val previousStatus = currentStatus
        currentStatus = newStatus

        if (context.isDebug()) {
            val threadName = Thread.currentThread().name
            // The last 8 digits of epoch millis keep log lines short but still let events be
            // ordered.
            val timestamp = System.currentTimeMillis().toString().takeLast(8)
            // The request id is shortened to 8 characters; shorter ids are used whole.
            val requestKey = request.requestId.take(8)
            Log.d(
                "GenericFileLoadTask",
                "[$threadName] $timestamp $requestKey : ${previousStatus::class.simpleName} -> ${currentStatus::class.simpleName}"
            )
        }
        currentStatus = newStatus
    }

    /**
     * Starts the load task.
     */
    override fun start() {
        // Start does nothing unless the task is still Initialized, so a second call after Started
        // has been set schedules nothing.
        if (status != LoadTask.Status.Initialized) {
            return
        }
        setStatus(LoadTask.Status.Started)
        engine.execute(this)
    }

    /**
     * Cancels the load task.
     */
    override fun cancel() {
        // The flag is set before scheduling, so the next run takes the cancel path whatever the
        // current status is, even before start.
        isCancelled.set(true)
        engine.execute(this)
    }

    /**
     * The main logic of the load task.
     * Depending on the current status, performs the necessary download operation,
     * handles the downloaded file, and manages the completion or error state.
     */
    override fun run() {

        // Cancellation is checked before any status handling and overrides the pending transition.
        if (isCancelled.get()) {
            // Complete, Error and Cancelled are kept, so a late cancel does not overwrite a
            // finished result.
            if (status !is LoadTask.Status.Cancelled &&
                status !is LoadTask.Status.Complete &&
                status !is LoadTask.Status.Error
            ) {
                setStatus(LoadTask.Status.Cancelled("Cancelled by user."))
            }
            // Stops the network download if one was started; downloadTask is null before
            // performDownload.
            downloadTask?.cancel()
        } else {
            setStatus(
                when (val state = status) {
                    LoadTask.Status.Started -> {
                        // Check if cache already exists for given source url
                        val existingCache = context.cacheFileManager.getCache(request.sourceUrl)
                        // An existing entry for the source URL blocks the download unless
                        // overwriteMode is Always.
                        if (existingCache != null && request.overwriteMode != OverwriteMode.Always) {
                            LoadTask.Status.Error(Exception("Cache already exists."))
                        } else {
                            // Transition to Downloading status until onResponse callback is invoked
                            setStatus(LoadTask.Status.Downloading)

                            // perform download
                            performDownload()

                            // The download callback sets the next status and schedules the task again
                            return
                        }
                    }

                    is LoadTask.Status.Downloaded -> {
                        // Stores the file at the response path under the requestId. A null result
                        // is treated as a failed save.
                        val newCache = context.cacheFileManager.putToCache(
                            request.requestId,
                            state.response.filepath()
                        )
                        if (newCache == null) {
                            LoadTask.Status.Error(IOException("Error while saving cache."))
                        } else {
                            // Mark the task as complete
                            LoadTask.Status.Complete(newCache)
                        }
                    }

                    is LoadTask.Status.Error, is LoadTask.Status.Cancelled -> {
                        // Error and Cancelled pass through unchanged so the terminal check below
                        // can finish the task.
                        status
                    }

                    else -> {
                        // A run in any other status, such as Downloading before a callback has
                        // arrived, ends the task with an error.
                        LoadTask.Status.Error(Exception("Error Status"))
                    }
                }
            )
        }

        // Runs after both branches. Every terminal status deletes the temporary download file and
        // reports to the engine.
        if (status is LoadTask.Status.Complete || status is LoadTask.Status.Error || status is LoadTask.Status.Cancelled) {
            // Delete the temp downloaded file and notify the AssetCacheEngine that the task has finished
            context.cacheFileManager.deleteFile(request.downloadFilepath)
            engine.complete(this)
        }
    }

    /**
     * Performs the download operation for the load task.
     * Creates a download request with the given file path and starts the download task.
     * The downloaded file will be written to the downloadFilepath.
     */
    private fun performDownload() {
        // Create a download request with the given file path
        val httpRequest = Request.Builder.get(request.sourceUrl).build()
        // The file is written to downloadFilepath, the same path deleted once the task reaches a
        // terminal status.
        val downloadRequest = DownloadRequest(httpRequest, request.downloadFilepath)

        // Start the download task
        downloadTask = context.unlHttpClient.download(downloadRequest, this)
    }

    /**
     * Handles the download failure by transitioning to Error status
     * and scheduling the task on the AssetCacheEngine to handle it.
     * @param exception The exception that caused the download failure.
     */
    override fun onFailure(exception: Exception) {
        // Handle download failure
        setStatus(LoadTask.Status.Error(exception))

        // Schedule the task again to handle the error status
        engine.execute(this)
    }

    /**
     * Handles the successful download response by transitioning to Downloaded status
     * and scheduling the task on the AssetCacheEngine to save the downloaded file.
     * @param response The download response containing information about the downloaded file.
     */
    override fun onResponse(response: DownloadResponse) {
        // Handle successful download
        setStatus(LoadTask.Status.Downloaded(response))

        // Schedule the task again to handle the downloaded status
        engine.execute(this)
    }

    /**
     * A factory class for creating instances of the GenericFileLoadTask class.
     * This factory is responsible for creating GenericFileLoadTask instances
     * for handling generic file types based on the provided AssetCacheRequest.
     */
    internal class Factory : LoadTaskFactory {
        /**
         * Creates an instance of the LoadTask based on the given request.
         *
         * @param engine The AssetCacheEngine instance used by the LoadTask.
         * @param context The AssetCacheContext instance providing the request context.
         * @param request The request for which the load task is being created.
         * @return An instance of LoadTask.
         */
        override fun createLoadTask(
            engine: AssetCacheEngine,
            context: AssetCacheContext,
            request: AssetCacheRequest
        ): LoadTask {
            return GenericFileLoadTask(engine, context, request)
        }

        /**
         * Determines if the factory can handle the provided AssetCacheRequest.
         * Returns `true` to indicate that the GenericFileLoadTask can handle any request type.
         *
         * @param request The AssetCacheRequest to be handled.
         * @return `true` as the GenericFileLoadTask can handle any request type.
         */
        override fun canHandleRequest(request: AssetCacheRequest): Boolean {
            // Matches every request, which is why the registry places this factory last.
            return true
        }
    }

    companion object
}
