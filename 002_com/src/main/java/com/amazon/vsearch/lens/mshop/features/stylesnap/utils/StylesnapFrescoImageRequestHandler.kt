/*
 * Picasso request handler that serves images with an amazon authority from Fresco's bitmap memory
 * cache when they are already there. canHandleRequest claims a request only on a cache hit and
 * logs a hit or miss metric either way. load fetches the decoded image through Fresco's pipeline,
 * gives Picasso a copy and then closes the Fresco references. Without a usable bitmap, load falls
 * back to downloadImageFromNetwork through the injected Downloader.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.utils

import android.graphics.Bitmap
import com.amazon.mShop.util.DebugUtil
import com.amazon.vsearch.lens.mshop.features.stylesnap.metrics.StyleMetrics
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.request.ImageRequest
import com.squareup.picasso.Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler

import java.io.IOException

class StylesnapFrescoImageRequestHandler(
    private val downloader: Downloader,
    private val styleMetrics: StyleMetrics
) : RequestHandler() {
    override fun canHandleRequest(data: Request): Boolean {
        with(data.uri ?: return false) {
            with(authority ?: return false) {
                // This is a substring test, so an authority containing amazon anywhere passes. The
                // nested with blocks make contains refer to the authority string.
                if (!contains(AMAZON_HOST_PREFIX)) {
                    return false
                }

                // Any failure from Fresco, such as a pipeline that was never initialised, counts
                // as a cache miss, so this handler declines the request.
                val hasCache = try {
                    val imagePipeline = Fresco.getImagePipeline()
                    val handlesBitmaps = imagePipeline.isInBitmapMemoryCache(data.uri)
                    handlesBitmaps
                } catch (_: Throwable) {
                    false
                }
                DebugUtil.Log.d(TAG, "canHandleRequest: Fresco cache hit $hasCache")
                if (hasCache) {
                    styleMetrics.logStyleFrescoCacheHit()
                } else {
                    styleMetrics.logStyleFrescoCacheMiss()
                }
                return hasCache
            }
        }
    }

    @Throws(IOException::class)
    fun downloadImageFromNetwork(data: Request, networkPolicy: Int): Result? {
        return with(downloader.load(data.uri, networkPolicy)) {
            this ?: return null
            with(this.inputStream) {
                this ?: return null
                DebugUtil.Log.d(TAG, "Network Download succeeded for ${data.uri}")
                Result(this, Picasso.LoadedFrom.NETWORK)
            }
        }
    }

    override fun load(data: Request, networkPolicy: Int): Result? {
        DebugUtil.Log.d(TAG, "Download started for ${data.uri}")
        return try {
            val imagePipeline = Fresco.getImagePipeline()
            // Any() serves as a throwaway caller context. The result is read without waiting, so a
            // null result, or a non-bitmap image, sends the request to the network instead.
            val dataSource = imagePipeline.fetchDecodedImage(ImageRequest.fromUri(data.uri), Any())
            val reference = dataSource.result
            // Picasso gets a copy of the bitmap, so the reference and the data source are closed
            // here and the cached bitmap is not held after this load.
            try {
                with(reference) {
                    this ?: return downloadImageFromNetwork(data, networkPolicy)
                    with(this.get()) {
                        this ?: return downloadImageFromNetwork(data, networkPolicy)

                        when (this) {
                            is CloseableBitmap -> with(this.underlyingBitmap) {
                                this ?: return downloadImageFromNetwork(data, networkPolicy)
                                DebugUtil.Log.d(TAG, "Fresco cache load succeeded for ${data.uri}")
                                // The copy keeps the source config, or uses ARGB_8888 when that is
                                // null, and is immutable, so it stays valid after the Fresco
                                // reference is closed.
                                Result(copy(config ?: Bitmap.Config.ARGB_8888, false), Picasso.LoadedFrom.DISK)
                            }
                            else -> downloadImageFromNetwork(data, networkPolicy)
                        }
                    }
                }
            } finally {
                // This runs on every path out of the try, including the early network returns
                // inside the with blocks, so the reference and data source are always released.
                CloseableReference.closeSafely(reference)
                dataSource.close()
            }
        } catch (e: OutOfMemoryError) {
            // The OutOfMemoryError catch comes first only to log it separately. Both catches
            // return null, which means this handler produced no result.
            DebugUtil.Log.e(TAG, "Fresco cache OOM errored for ${data.uri}", e)
            null
        } catch (e: Throwable) {
            DebugUtil.Log.e(TAG, "Fresco cache errored for ${data.uri}", e)
            null
        }
    }

    companion object {
        private const val TAG = "StylesnapFrescoImageRequestHandler"

        private const val AMAZON_HOST_PREFIX = "amazon"
    }
}
