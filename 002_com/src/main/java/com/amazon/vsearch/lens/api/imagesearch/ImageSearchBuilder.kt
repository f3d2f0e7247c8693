package com.amazon.vsearch.lens.api.imagesearch

import com.amazon.vsearch.lens.api.error.LensError
import com.amazon.vsearch.lens.api.result.LensResult
import com.amazon.vsearch.lens.api.search.SearchServiceType

/**
 * Every setter returns ImageSearchBuilder, so configuration calls chain and finish with build().
 */
interface ImageSearchBuilder {

    /**
     * Adds more request body parameters to search request payload.
     */
    fun additionalBodyParams(params: Map<String, Any>): ImageSearchBuilder

    /**
     * Builds ImageSearch object.
     */
    fun build(): ImageSearch

    /**
     * The callback gets a LensError, which always carries one LensErrorCode.
     */
    fun errorCallback(callback: (LensError) -> Unit): ImageSearchBuilder

    /**
     * The callback gets a LensResult, which is separate from the LensError path above.
     */
    fun resultCallback(callback: (LensResult) -> Unit): ImageSearchBuilder

    fun shouldCacheImage(shouldCache: Boolean): ImageSearchBuilder

    /**
     * Timeout for the request.
     */
    fun timeout(timeout: Long): ImageSearchBuilder

    /**
     * Only use the given search services.
     */
    fun useImageSearchServices(vararg services: SearchServiceType): ImageSearchBuilder

    /**
     * Session id.
     */
    fun useSessionID(sessionId: String): ImageSearchBuilder
}
