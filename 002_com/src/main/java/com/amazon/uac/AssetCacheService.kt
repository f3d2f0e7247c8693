/*
 * Public entry point of the asset cache. A Builder collects the app context, HTTP client and
 * options, and construction wires a CacheFileManager, a factory registry and the shared context
 * into one AssetCacheEngine. Preloads and cancels go through the engine, which runs load tasks in
 * the background. getCache and removeCache go straight to the on-disk cache by the source's key.
 */
package com.amazon.uac

import android.content.Context
import com.amazon.unl.UNLHttpClient

class AssetCacheService private constructor(builder: Builder) {

    private val uacContext: AssetCacheContext
    private val engine: AssetCacheEngine

    init {
        // With no custom path, the store lives in a uac folder under the app's cache directory;
        // the tmp and cache subfolders are derived from this path.
        val cacheFileManager = CacheFileManager.create(
            cacheStorePath = builder.customCacheStorePath
                ?: CacheFileManager.defaultCacheStorePath(builder.appContext),
            cacheSizeLimitByte = builder.customCacheSizeLimitByte)

        val loadTaskFactoryRegistry = LoadTaskFactoryRegistry(builder.loadTaskFactoryList)

        // unlHttpClient must be set on the Builder before build, otherwise the !! throws
        // NullPointerException and no service is created.
        uacContext = AssetCacheContext.create(
            appContext = builder.appContext,
            debug = builder.isDebug,
            loadTaskFactoryRegistry = loadTaskFactoryRegistry,
            cacheFileManager = cacheFileManager,
            unlHttpClient = builder.unlHttpClient!!)

        engine = AssetCacheEngine.create(uacContext)
    }

    fun preload(source: String, overwriteMode: OverwriteMode) {
        engine.load(source, overwriteMode)
    }

    /**
     * Each source is handed to the engine in list order; an empty list does nothing, and a source
     * whose task is still unfinished is skipped.
     */
    fun preload(sources: List<String>, overwriteMode: OverwriteMode) {
        sources.forEach { preload(it, overwriteMode) }
    }

    /**
     * Get a cached asset.
     * @return the filepath of the cached asset.
     */
    fun getCache(source: String): String? {
        // Returns null when nothing is cached for the source or the lookup throws.
        return uacContext.cacheFileManager.getCache(source)
    }

    /**
     * Failures during removal are swallowed, so callers get no signal.
     */
    fun removeCache(source: String) = uacContext.cacheFileManager.removeCache(source)

    fun cancel(source: String) {
        engine.cancel(source)
    }

    /**
     * Only the debug flag and HTTP client have public setters here; the context is required up
     * front.
     */
    class Builder(val appContext: Context) {

        /**
         * custom cache storage disk path
         */
        internal var customCacheStorePath: String? = null
            private set

        /**
         * custom cache size disk limit 64MB
         */
        internal var customCacheSizeLimitByte: Long = 64 * 1024 * 1024
            private set

        internal var isDebug: Boolean = false
        /**
         * Null until unlHttpClient(...) is called, and build requires it.
         */
        internal var unlHttpClient: UNLHttpClient? = null

        internal val loadTaskFactoryList: MutableList<LoadTaskFactory> = mutableListOf()

        fun unlHttpClient(unlHttpClient: UNLHttpClient): Builder = this.apply {
            this.unlHttpClient = unlHttpClient
        }

        fun setIsDebug(isDebug: Boolean): Builder = this.apply {
            this.isDebug = isDebug
        }

        /**
         * Each call builds a new service with its own engine, executor thread and file manager.
         */
        fun build(): AssetCacheService = AssetCacheService(this)
    }
}
