/*
 * Declares the Minerva metric schemas that the AppCX navigation code logs. Each schema is built by
 * createMetricSchema, which looks up the custom dimensions for its schema id and adds an alternate
 * id only for ERROR-level events.
 */
package com.amazon.mShop.appCX.minerva

import com.amazon.mShop.ninjaMetrics.Level
import com.amazon.mShop.ninjaMetrics.MetricSchema
import com.amazon.mShop.ninjaMetrics.Metrics
import java.util.Collections

object AppCXMetrics : Metrics() {
    /**
     * This map must stay declared above the schema properties. Object properties initialize in
     * source order, so createMetricSchema would otherwise read it before it is set. Schema ids
     * missing from the map get no custom dimensions.
     */
    private val mSchemaIdToCustomDims: Map<String, List<String>> =
        mapOf<String, List<String>>(
            "wfps/2/02330400" to Collections.singletonList<String>("methodName")
        ) // schema_id -> customDims

    // Minerva events
    @JvmStatic
    val NAVIGATION_LISTENER_EVENT =
        createMetricSchema(
            "wfps/2/02330400",
            "navigationEvent",
            Level.INFO
        )
    @JvmStatic
    val UNEXPECTED_CEM_TYPE =
        createMetricSchema(
            "wfps/2/02330400",
            "unexpectedCEMType",
            Level.ERROR
        )

    /**
     * This returns null for every key, so no schema can be resolved by key lookup, only through
     * the properties above.
     */
    override fun schemaFromKey(key: String): MetricSchema? {
            return null;
    }

    private fun createMetricSchema(
        schemaId: String,
        eventName: String,
        level: Level
    ): MetricSchema {
        // Both schemas in this object use the one mapped id, so each gets the single "methodName"
        // dimension.
        val customDims = mSchemaIdToCustomDims.getOrDefault(
            schemaId,
            Collections.emptyList()
        )
        // UNEXPECTED_CEM_TYPE (ERROR) gets the alternate id. NAVIGATION_LISTENER_EVENT (INFO) gets
        // null.
        val alternateId =
            if (level == Level.ERROR) "2zbc/2/02330400" else null
        return MetricSchema(
            "js8alcwj",
            schemaId,
            eventName,
            customDims,
            127,
            level,
            100,
            alternateId,
            "6ekw46az",
            "b9jq/2/07330400"
        )
    }
}
