/*
 * Maps a use-case string to a fresh instrument processor, or null when none fits.
 */
package com.amazon.mShop.kuber.factory

import com.amazon.mShop.kuber.bo.InstrumentUseCaseType
import com.amazon.mShop.kuber.processor.InstrumentProcessorInterface
import com.amazon.mShop.kuber.processor.UPIReadinessCheckProcessor

/**
 * Factory to get [InstrumentProcessorInterface]
 */
class PrefetchInstrumentProcessorFactory {

    fun getInstrumentProcessor(useCase: String?): InstrumentProcessorInterface? {
        // Matches the enum name exactly: "UPI" yields a processor, while "upi" or null gives null.
        return if (useCase == InstrumentUseCaseType.UPI.toString()) {
            UPIReadinessCheckProcessor()
        } else {
            // only the UPI use case is handled
            null
        }
    }
}
