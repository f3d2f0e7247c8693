package com.amazon.mShop.kuber.processor

import com.amazon.mShop.kuber.model.PrefetchResponse

/**
 * Processes the prefetch request of one instrument use case.
 */
interface InstrumentProcessorInterface {

    /**
     * @param provider the intent type of the request
     */
    fun processInstrument(provider: String?): PrefetchResponse
}
