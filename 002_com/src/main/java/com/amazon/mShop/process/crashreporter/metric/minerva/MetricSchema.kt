package com.amazon.mShop.process.crashreporter.metric.minerva

import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys

/**
 * Schema of a Minerva metric: the beta and prod schema identifiers, the metric keys it carries
 * and the predefined keys added on top of the default ones.
 */
data class MetricSchema(
    val betaIDs: SchemaIdentifier,
    val prodIDs: SchemaIdentifier,
    val metricList: List<MetricKey>,
    private val additionalPredefinedList: List<MinervaWrapperPredefinedKeys> = listOf()
) {

    /**
     * Defaults come first, and a key in both lists appears only once.
     */
    fun predefinedList(): List<MinervaWrapperPredefinedKeys> {
        return (DEFAULT_PREDEFINED_LIST union additionalPredefinedList).toList()
    }
}
