package com.amazon.uac

import com.amazon.uac.internal.GenericFileLoadTask

/**
 * The LoadTaskFactoryRegistry class is responsible for managing and finding suitable load task factories
 * for cache requests. It maintains a list of load task factories and provides a method to find a
 * factory that can handle a given cache request.
 *
 * @param loadTaskFactoryList The list of [LoadTaskFactory] instances to be used by the registry.
 */
internal class LoadTaskFactoryRegistry(loadTaskFactoryList: List<LoadTaskFactory>) {

    // Factories given later take precedence; the generic factory is the last fallback.
    private val loadTaskFactories = loadTaskFactoryList.reversed().toMutableList()

    /**
     * Added after the reversed caller list, so it is always checked last. Its canHandleRequest
     * always returns true, so while it is in the list the throw below is never reached.
     */
    init {
        loadTaskFactories.add(GenericFileLoadTask.Factory())
    }

    /**
     * Finds a suitable [LoadTaskFactory] for the given [request].
     *
     * @param request The [AssetCacheRequest] to find a suitable [LoadTaskFactory] for.
     *
     * @return The first [LoadTaskFactory] that can handle the given [request].
     *
     * @throws IllegalStateException If no suitable [LoadTaskFactory] is found.
     */
    @Throws(IllegalStateException::class)
    fun findSuitableLoadTaskFactory(request: AssetCacheRequest): LoadTaskFactory {
        // The first match wins, so order matters. Given [A, B], the search order is B, A, then the
        // generic factory.
        return loadTaskFactories.firstOrNull { it.canHandleRequest(request) } ?: throw IllegalStateException(
            "No suitable LoadTaskFactory found for request: ${request.sourceUrl}"
        )
    }
}
