package com.amazon.mShop.kuber.model

/**
 * Codebean object representing the response received
 * from prefetch processing on the client
 *
 * @property responseValue represents actual result of the response
 * @property responseCode represents the status/possible code of the response
 * @property responseDetails represents if there are any details associated with the response
 */
data class PrefetchResponse(
    private val responseValue: Boolean? = null,
    private val responseCode: Int? = null,
    private val responseDetails: String? = null
)
