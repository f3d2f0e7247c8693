package com.amazon.mShop.alexa.metrics.minerva

import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys

/**
 * Class to abstract values of a particular metrics schema
 *
 * @param betaIDs [SchemaIdentifier] to hold schema identifiers for Beta
 * @param prodIDs [SchemaIdentifier] to hold schema identifiers for Prod
 * @param metricList [List] of [MetricKey]
 * @param additionalPredefinedList [List] of [MinervaWrapperPredefinedKeys]
 * MinervaWrapperPredefinedKeys - Additional common metadata
 */
data class MetricSchema @JvmOverloads constructor(
    var betaIDs: SchemaIdentifier,
    var prodIDs: SchemaIdentifier,
    var metricList: List<MetricKey>,
    var additionalPredefinedList: List<MinervaWrapperPredefinedKeys> = emptyList()
)
