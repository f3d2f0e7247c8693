package com.amazon.mShop.process.crashreporter.metric.minerva

/**
 * Typed values that can be added to a Minerva metric event.
 */
sealed class MetricValue {
    /**
     * These names hide kotlin.String and kotlin.Long, so the wrapped types are fully qualified.
     */
    data class String(val value: kotlin.String?) : MetricValue()
    data class Long(val value: kotlin.Long) : MetricValue()
}
