/*
 * Runs asset cache loads on one background thread and does not start a second task for a source
 * while its tracked task is still unfinished. load turns a source into a request keyed by its
 * SHA-256 hex key, asks the context's factory registry for a task, records it in activeTasks and
 * starts it. The engine passes itself to each task it creates; execute is the entry point for
 * running task work on the executor, and complete drops a finished task from the map.
 */
package com.amazon.uac

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class AssetCacheEngine(
    private val uacContext: AssetCacheContext
) {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(UACThreadFactory())
    private val activeTasks: MutableMap<String, LoadTask> = ConcurrentHashMap<String, LoadTask>()

    @Synchronized
    fun load(source: String, overwriteMode: OverwriteMode) {
        // A source whose key cannot be generated is ignored without error.
        val request = createAssetCacheRequest(source, overwriteMode) ?: return

        val task = activeTasks[request.requestId]
        // A tracked task in Initialized, Started, Downloading or Downloaded state makes this call
        // a no-op, so repeated preloads of one source share that task; a Complete, Error or
        // Cancelled task is replaced.
        if (task != null &&
            task.status !is LoadTask.Status.Complete &&
            task.status !is LoadTask.Status.Error &&
            task.status !is LoadTask.Status.Cancelled) return

        val newTask = uacContext.loadTaskFactoryRegistry.findSuitableLoadTaskFactory(request)
            .createLoadTask(this, uacContext, request)

        // Registering before start means a complete call made during or after start finds this
        // task in the map.
        activeTasks[request.requestId] = newTask
        newTask.start()
    }

    /**
     * Not synchronized with load; an unknown source or a failed key makes this a no-op.
     */
    fun cancel(source: String) {
        val key = KeyGenerator.generateKey(source) ?: return
        val task = activeTasks[key]
        task?.cancel()
    }

    /**
     * The single-thread executor runs submitted tasks one after another, in submission order.
     */
    fun execute(task: LoadTask) = executor.execute(task)

    fun complete(task: LoadTask) {
        // The two-argument remove deletes the entry only if it still maps to this task, so a
        // finished old task cannot evict a newer one stored under the same request ID.
        activeTasks.remove(task.request.requestId, task)
    }

    private fun createAssetCacheRequest(source: String, mode: OverwriteMode): AssetCacheRequest? {
        val requestId = KeyGenerator.generateKey(source) ?: return null
        return AssetCacheRequest(
            requestId = requestId,
            source = source,
            tempFilepath = uacContext.cacheFileManager.generateTempFilepath(requestId),
            overwriteMode = mode
        )
    }

    private class UACThreadFactory : ThreadFactory {
        private val threadCounter = AtomicInteger(1)
        override fun newThread(runnable: Runnable): Thread {
            // Threads are named UAC-1, UAC-2 and so on, counting from 1.
            return Thread(runnable, "UAC-${threadCounter.getAndIncrement()}")
        }
    }

    companion object {
        fun create(uacContext: AssetCacheContext): AssetCacheEngine {
            return AssetCacheEngine(uacContext = uacContext)
        }
    }
}
