/*
 * Keeps cached assets in a disk LRU cache under cacheStorePath/cache and gives load tasks
 * temporary download paths under cacheStorePath/tmp. Entries are keyed by the SHA-256 hex key of
 * the source: putToCache takes that key directly as requestId, while getCache and removeCache hash
 * the source themselves, so both sides meet on the same entry. The DiskLruCache is opened lazily
 * on first use. putToCache, getCache and removeCache turn exceptions into null or a silent no-op.
 */
package com.amazon.uac

import android.content.Context
import com.amazon.uac.internal.disklrucache.DiskLruCache
import java.io.File

internal class CacheFileManager(
    cacheStorePath: String,
    private val cacheSizeLimitByte: Long) {

    private val tempDirPath: String = "$cacheStorePath/tmp"
    private val lruCacheStorePath: String = "$cacheStorePath/cache"

    /**
     * lazy is synchronized by default, so only one instance is opened, with app version 1 and one
     * file per entry; entries past the size limit are evicted least recently used first.
     */
    private val diskLruCache: DiskLruCache by lazy {
        DiskLruCache.open(File(lruCacheStorePath), 1, 1, cacheSizeLimitByte)
    }

    /**
     * Move the source file into the cache directory and update the cache index file.
     *
     * @return null if the moving failed, otherwise return the newly generated cached file path.
     */
    @Synchronized fun putToCache(requestId: String, filepath: String): String? = try {
        // A failure inside the edit aborts it, and the non-local return ends putToCache with null;
        // an exception from edit itself reaches the outer catch.
        diskLruCache.edit(requestId).let { editor: DiskLruCache.Editor ->
            try {
                val destinationFile = editor.getFile(0)
                val sourceFile = File(filepath)
                sourceFile.renameTo(destinationFile)
                editor.commit()
            } catch (e: Exception) {
                editor.abortUnlessCommitted()
                return null
            }
        }

        // Reads the committed entry back, so the returned path is where the cache now holds the
        // file.
        diskLruCache.get(requestId)?.getFile(0)?.absolutePath
    } catch (e: Exception) {
        null
    }

    /**
     * Example: a store path ending in /uac and filename k give .../uac/tmp/k; no directory is
     * created here.
     */
    fun generateTempFilepath(filename: String): String {
        return "$tempDirPath/$filename"
    }

    fun getCache(source: String): String? = try {
        // A null key, a missing entry or a thrown exception all yield null.
        KeyGenerator.generateKey(source)?.let { key: String ->
            diskLruCache.get(key)?.getFile(0)?.absolutePath
        }
    } catch (e: Exception) {
        null
    }

    fun deleteFile(filepath: String) {
        val file = File(filepath)
        // The result of delete is not checked.
        if (file.exists()) file.delete()
    }

    fun removeCache(source: String) {
        try {
            // Hashes the source the same way as getCache, so it removes the entry that preload
            // stored.
            KeyGenerator.generateKey(source)?.let { key ->
                diskLruCache.remove(key)
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        internal fun create(cacheStorePath: String, cacheSizeLimitByte: Long): CacheFileManager {
            return CacheFileManager(
                    cacheStorePath = cacheStorePath,
                    cacheSizeLimitByte = cacheSizeLimitByte)
        }

        fun defaultCacheStorePath(context: Context): String =
                "${context.cacheDir.absolutePath}/uac"
    }
}
