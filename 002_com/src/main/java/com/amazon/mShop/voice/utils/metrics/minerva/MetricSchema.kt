/*
 * Holds a metric schema's beta and production identifiers, its metric keys and any extra
 * predefined keys.
 */
package com.amazon.mShop.voice.utils.metrics.minerva

import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys

internal data class MetricSchema @JvmOverloads constructor(
    var betaIDs: SchemaIdentifier,
    var prodIDs: SchemaIdentifier,
    var metricList: List<MetricKey>,
    private val additionalPredefinedList: List<MinervaWrapperPredefinedKeys> = emptyList()
) {
    /**
     * Merges the defaults with the extras as a set, so duplicates are dropped and the defaults
     * come first.
     */
    fun predefinedList(): List<MinervaWrapperPredefinedKeys> =
        (DEFAULT_PREDEFINED_LIST union additionalPredefinedList).toList()
}
