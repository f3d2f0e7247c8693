/*
 * Registers two metric schemas under string keys and overrides schemaFromKey so that a lookup by
 * key returns the matching schema, or null for any other key.
 */
package com.amazon.mShop.appUI.minerva

import com.amazon.mShop.ninjaMetrics.Level
import com.amazon.mShop.ninjaMetrics.MetricSchema
import com.amazon.mShop.ninjaMetrics.Metrics

object AppCXMetrics : Metrics() {
    /**
     * Custom dimension names for each schema id; any schema id without an entry gets an empty list
     * in createMetricSchema.
     */
    private val mSchemaIdToCustomDims = mapOf(
        "4ec2/2/02330400" to listOf("methodName")
    )
    private val mSchemaKeyToSchema = HashMap<String, MetricSchema>()
    init {
        // Both keys share one schema id and differ only in their default method name and level.
        mSchemaKeyToSchema["NAVIGATION_LISTENER_EVENT"] =
            createMetricSchema("4ec2/2/02330400", "navigationEvent", Level.INFO)
        mSchemaKeyToSchema["UNEXPECTED_CEM_TYPE"] =
            createMetricSchema("4ec2/2/02330400", "unexpectedCEMType", Level.ERROR)
    }

    override fun schemaFromKey(key: String): MetricSchema? {
        return mSchemaKeyToSchema[key]
    }

    private fun createMetricSchema(
        schemaId: String,
        defaultMethodName: String,
        level: Level
    ): MetricSchema {
        // Only ERROR-level schemas get an alternate schema id, so UNEXPECTED_CEM_TYPE gets one and
        // NAVIGATION_LISTENER_EVENT gets null.
        val alternateSchemaId = if (level == Level.ERROR) "cdb3/2/01330400" else null
        return MetricSchema("js8alcwj",
            schemaId,
            defaultMethodName,
            mSchemaIdToCustomDims[schemaId] ?: emptyList(),
            31,
                level,
            100,
            alternateSchemaId)
    }
}
